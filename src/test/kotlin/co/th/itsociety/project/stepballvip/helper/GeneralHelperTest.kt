/*
 * Tests GeneralHelper's shared preferences read and write by string-resource key, and its
 * installed-package check. It also tests the network check, which reports a Wi-Fi transport as
 * available and a Bluetooth-only transport as not. With no active network info, the check also
 * reports no network.
 */
package co.th.itsociety.project.stepballvip.helper

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import co.th.itsociety.project.stepballvip.R
import co.th.itsociety.project.stepballvip.app
import co.th.itsociety.project.stepballvip.installPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class GeneralHelperTest {
    private val helper = GeneralHelper()

    @Test
    fun getSPGivesDefaultUntilSet() {
        // Robolectric gives each test fresh preferences, so the default comes back until a value
        // is set.
        assertEquals("default", helper.getSP(app, R.string.sp_api_token_key, "default"))
        helper.setSP(app, R.string.sp_api_token_key, "token")
        assertEquals("token", helper.getSP(app, R.string.sp_api_token_key, "default"))
    }

    @Test
    fun isAppInstalledOrNot() {
        assertFalse(helper.isAppInstalledOrNot(app, "org.videolan.vlc"))
        installPlayer("org.videolan.vlc")
        assertTrue(helper.isAppInstalledOrNot(app, "org.videolan.vlc"))
    }

    @Test
    fun isNetworkAvailableByTransport() {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // Replaces the active network's capabilities with a set that holds only the given
        // transport type.
        fun transport(type: Int) = shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(type) })

        transport(NetworkCapabilities.TRANSPORT_WIFI)
        assertTrue(helper.isNetworkAvailable(app))
        transport(NetworkCapabilities.TRANSPORT_BLUETOOTH)
        assertFalse(helper.isNetworkAvailable(app))
        // Clearing the active network info also makes the check false.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        assertFalse(helper.isNetworkAvailable(app))
    }
}
