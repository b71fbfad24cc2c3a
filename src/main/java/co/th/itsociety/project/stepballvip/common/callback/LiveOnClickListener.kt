package co.th.itsociety.project.stepballvip.common.callback

import co.th.itsociety.project.stepballvip.common.models.TdedBallLive

/**
 * Lets a list report which live item was tapped.
 */
interface LiveOnClickListener {
    /**
     * Called when a live item was clicked.
     */
    fun liveOnClick(model: TdedBallLive)
}
