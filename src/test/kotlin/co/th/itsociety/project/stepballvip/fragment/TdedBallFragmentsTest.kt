/*
 * Tests the tips and live tabs of MainActivity, opened after the splash has saved the config from
 * ApiServer. The live tab shows one of three parts: store links for players while none is
 * installed, a code entry once one is, and the channel list after the right code. Tests install
 * player packages with installPlayer, type into the code field, and follow the intents that the
 * tabs start.
 */
package co.th.itsociety.project.stepballvip.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import co.th.itsociety.project.stepballvip.ApiTest
import co.th.itsociety.project.stepballvip.R
import co.th.itsociety.project.stepballvip.app
import co.th.itsociety.project.stepballvip.awaitUntil
import co.th.itsociety.project.stepballvip.idle
import co.th.itsociety.project.stepballvip.installPlayer
import co.th.itsociety.project.stepballvip.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The two tabs of MainActivity, opened after the splash has saved the config, as a user would. */
@RunWith(RobolectricTestRunner::class)
class TdedBallFragmentsTest : ApiTest() {
    private fun openMain(): Activity {
        serve()
        val splash = launch("SplashScreenActivity")
        awaitUntil { splash.isFinishing }
        // Drops the intent the splash started, so later nextStartedActivity reads see only intents
        // from MainActivity.
        shadowOf(app).clearNextStartedActivities()
        return launch("MainActivity").also { idle() }
    }

    private fun openLive() = openMain().also {
        // The bottom bar's second child switches to the live tab.
        it.findViewById<ViewGroup>(R.id.bottomBar).getChildAt(1).performClick()
        idle()
    }

    private fun Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    private fun Activity.list(id: Int) = findViewById<RecyclerView>(id)

    @Test
    fun tipsTabShowsNewestDateTipsAndBanner() {
        val main = openMain()
        awaitUntil { main.shown(R.id.recyclerViewTdedSingleBall) }
        assertEquals(3, main.list(R.id.recyclerViewTimeline).adapter!!.itemCount)
        assertEquals(2, main.list(R.id.recyclerViewTdedSingleBall).adapter!!.itemCount)
        assertEquals(true, main.shown(R.id.adViewBanner))
    }

    @Test
    fun liveTabWithPlayerUnlocksChannelsAndOpensStream() {
        installPlayer("org.videolan.vlc")
        val main = openLive()
        // The order is player links, code entry, then channel list. With a player installed, only
        // the code entry shows.
        assertEquals(listOf(false, true, false), listOf(R.id.includeAppPlayer, R.id.includePassword, R.id.includeItem).map { main.shown(it) })
        main.findViewById<View>(R.id.linearLayoutLine).performClick()
        assertEquals(Uri.parse("http://line.me/ti/p/~@example_account"), shadowOf(app).nextStartedActivity.data)

        // Setting the text is enough for the code to be checked; no button is clicked. The next
        // test shows that another six-digit value is refused.
        main.findViewById<EditText>(R.id.smsConfirmationView).setText("000000")
        // The channels are loaded from the Live answer after the code is accepted, so the wait is
        // for the three published channels.
        awaitUntil { main.list(R.id.recyclerViewLive).adapter?.itemCount == 3 }
        assertEquals(true, main.shown(R.id.includeItem))
        // Lets the rows lay out, since findViewHolderForAdapterPosition gives null for a row not
        // laid out.
        idle()
        main.list(R.id.recyclerViewLive).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // peekNextStartedActivity leaves the intent queued, so the next line can still pop it.
        awaitUntil { shadowOf(app).peekNextStartedActivity() != null }
        val stream = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, stream.action)
        assertEquals(Uri.parse("https://stream.example/live/ch2.m3u8"), stream.data)
        assertEquals("video/m3u8", stream.type)
    }

    @Test
    fun wrongCodeShowsErrorAndKeepsChannelsLocked() {
        // A different player package from the previous test also unlocks the code entry.
        installPlayer("com.mxtech.videoplayer.ad")
        val main = openLive()
        main.findViewById<EditText>(R.id.smsConfirmationView).setText("123456")
        idle()
        assertEquals(true, main.shown(R.id.textViewErrorPass))
        assertEquals(false, main.shown(R.id.includeItem))
    }

    @Test
    fun noPlayerOffersStoreLinksUntilOneIsInstalled() {
        val main = openLive()
        assertEquals(listOf(true, false), listOf(R.id.includeAppPlayer, R.id.includePassword).map { main.shown(it) })
        main.findViewById<View>(R.id.imageViewVLC).performClick()
        assertEquals(Uri.parse("market://details?id=org.videolan.vlc"), shadowOf(app).nextStartedActivity.data)

        installPlayer("com.kmplayer")
        // buttonCheckApp reruns the installed check, so the fragment switches from store links to
        // the code entry without being reopened.
        main.findViewById<View>(R.id.buttonCheckApp).performClick()
        assertEquals(listOf(false, true), listOf(R.id.includeAppPlayer, R.id.includePassword).map { main.shown(it) })
        main.findViewById<EditText>(R.id.smsConfirmationView).setText("000000")
        // Only the channel part's visibility is checked right after the code, not the list's rows.
        assertEquals(true, main.shown(R.id.includeItem))
    }
}
