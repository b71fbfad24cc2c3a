/*
 * Checks the application's Remote Config fetch at startup. With ApiTest's system property set, the
 * fetched base URL is saved to shared preferences and no toast appears. Without the property, the
 * fetch fails, a "Fetch failed" toast shows and nothing is saved.
 */
package co.th.itsociety.project.stepballvip.app

import co.th.itsociety.project.stepballvip.ApiTest
import co.th.itsociety.project.stepballvip.R
import co.th.itsociety.project.stepballvip.app
import co.th.itsociety.project.stepballvip.helper.GeneralHelper
import co.th.itsociety.project.stepballvip.idle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TdedBallApplicationTest : ApiTest() {
    @Test
    fun fetchedBaseUrlIsSaved() {
        // The fetch result arrives through the main looper, so it is idled before the preference
        // is read.
        idle()
        assertEquals("http://127.0.0.1:$port/api/", GeneralHelper().getSP(app, R.string.sp_api_url_key, null))
        assertNull(ShadowToast.getTextOfLatestToast())
    }
}

/**
 * This class does not extend ApiTest, so no base URL property is set when the application starts.
 */
@RunWith(RobolectricTestRunner::class)
class TdedBallApplicationOfflineTest {
    @Test
    fun failedFetchShowsToastAndSavesNothing() {
        idle()
        assertEquals("Fetch failed", ShadowToast.getTextOfLatestToast())
        assertNull(GeneralHelper().getSP(app, R.string.sp_api_url_key, null))
    }
}
