/*
 * Drives SplashScreenActivity through each outcome of its startup: no network, a config in use, an
 * update flag, a config out of use, and no config for this app version. Each case edits the first
 * entry of the data file's configs array through serve. It then waits for an AlertDialog or for
 * the splash to finish. Finally it checks the dialog's title and message, the shared preferences
 * saved, and the intent the app starts.
 */
package co.th.itsociety.project.stepballvip.activity

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.ConnectivityManager
import android.net.Uri
import co.th.itsociety.project.stepballvip.ApiTest
import co.th.itsociety.project.stepballvip.R
import co.th.itsociety.project.stepballvip.app
import co.th.itsociety.project.stepballvip.awaitUntil
import co.th.itsociety.project.stepballvip.helper.GeneralHelper
import co.th.itsociety.project.stepballvip.idle
import co.th.itsociety.project.stepballvip.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class SplashScreenActivityTest : ApiTest() {
    /**
     * Reads a saved preference by its string-resource key with null as the default, so a key that
     * was never saved yields null.
     */
    private fun sp(key: Int) = GeneralHelper().getSP(app, key, null)

    /**
     * Polls until any AlertDialog has been shown, then asserts that the latest one carries these
     * string resources as title and message. awaitUntil fails after ten seconds.
     */
    private fun awaitDialog(title: Int, message: Int): AlertDialog {
        awaitUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(title), shadowOf(dialog).title)
        assertEquals(app.getString(message), shadowOf(dialog).message)
        return dialog
    }

    @Test
    fun noNetworkShowsDialogWhoseButtonClosesTheSplash() {
        // No server is started for this case; only the network dialog is awaited.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val splash = launch("SplashScreenActivity")

        awaitDialog(R.string.network_title, R.string.network_message).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(splash.isFinishing)
    }

    @Test
    fun configInUseIsSavedAndOpensTheTipsScreen() {
        serve()
        val splash = launch("SplashScreenActivity")

        awaitUntil { splash.isFinishing }
        // nextStartedActivity pops the intent the splash started from the shadow application's
        // queue, so a second read would not see it.
        assertEquals(TdedBallSingleActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // The expected values are those of the shipped data file's matching config, which serve()
        // loads unchanged.
        assertEquals("demo-token", sp(R.string.sp_api_token_key))
        assertEquals("true", sp(R.string.sp_ad_status_key))
        assertEquals("market://details?id=co.th.itsociety.project.stepballvip", sp(R.string.sp_app_market_key))
        assertEquals("https://play.google.com/store/apps/details?id=co.th.itsociety.project.stepballvip", sp(R.string.sp_web_market_key))
    }

    @Test
    fun updateFlagShowsUpdateDialogWhoseButtonOpensTheStore() {
        // The config still matches and is in use; only IsUpdate is turned on.
        serve { it.getAsJsonArray("configs")[0].asJsonObject.addProperty("IsUpdate", true) }
        val splash = launch("SplashScreenActivity")

        val dialog = awaitDialog(R.string.update_title, R.string.update_message)
        // The dialog holds the splash open and nothing is started. The token is still saved, so
        // saving does not wait for the user's answer.
        assertFalse(splash.isFinishing)
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals("demo-token", sp(R.string.sp_api_token_key))

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(Uri.parse("market://details?id=co.th.itsociety.project.stepballvip"), shadowOf(app).nextStartedActivity.data)
    }

    @Test
    fun configOutOfUseSendsToTheStoreOrItsWebPage() {
        serve { it.getAsJsonArray("configs")[0].asJsonObject.addProperty("IsUse", false) }
        launch("SplashScreenActivity")
        val dialog = awaitDialog(R.string.update_title, R.string.update_message)
        // An out-of-use config leaves the token unsaved.
        assertNull(sp(R.string.sp_api_token_key))

        val web = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=co.th.itsociety.project.stepballvip"))
        shadowOf(app.packageManager).addResolveInfoForIntent(web, ResolveInfo())
        // With checkActivities(true), starting an intent that no activity resolves fails. Only the
        // web intent is registered at first, so the first click is expected to open the web page
        // when the market link cannot be resolved. After the market intent is registered, the same
        // button opens the market link.
        shadowOf(app).checkActivities(true)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(web.data, shadowOf(app).nextStartedActivity.data)

        val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=co.th.itsociety.project.stepballvip"))
        shadowOf(app.packageManager).addResolveInfoForIntent(market, ResolveInfo())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(market.data, shadowOf(app).nextStartedActivity.data)
    }

    @Test
    fun noConfigForThisVersionShowsErrorDialogThatClosesTheSplash() {
        // ApiServer's Config answer keeps only configs whose Version equals the request body's.
        // This one then answers an empty OBJ with Status false.
        serve { it.getAsJsonArray("configs")[0].asJsonObject.addProperty("Version", "9.9.9") }
        val splash = launch("SplashScreenActivity")

        awaitDialog(R.string.error_title, R.string.error_message).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(splash.isFinishing)
    }
}
