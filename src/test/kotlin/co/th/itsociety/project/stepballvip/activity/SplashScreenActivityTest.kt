package co.th.itsociety.project.stepballvip.activity

import android.app.AlertDialog
import android.net.ConnectivityManager
import co.th.itsociety.project.stepballvip.R
import co.th.itsociety.project.stepballvip.app
import co.th.itsociety.project.stepballvip.idle
import co.th.itsociety.project.stepballvip.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class SplashScreenActivityTest {
    @Test
    fun noNetworkShowsDialogWhoseButtonClosesTheSplash() {
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val splash = launch("SplashScreenActivity")

        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(R.string.network_title), shadowOf(dialog).title)
        assertEquals(app.getString(R.string.network_message), shadowOf(dialog).message)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(splash.isFinishing)
    }
}
