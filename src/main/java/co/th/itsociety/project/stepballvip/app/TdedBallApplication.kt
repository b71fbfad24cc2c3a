/*
 * Starts OneSignal push messaging and loads Firebase Remote Config when the app process starts.
 * Settings and defaults are set first. fetchAndActivate then runs asynchronously, so onCreate
 * returns before it finishes. On success, the RC_BASE_URL value is stored through
 * GeneralHelper.setSP under sp_api_url_key; on failure, a short toast is shown.
 */
package co.th.itsociety.project.stepballvip.app

import android.app.Application
import android.widget.Toast
import co.th.itsociety.project.stepballvip.R
import co.th.itsociety.project.stepballvip.helper.ApplicationConfig
import co.th.itsociety.project.stepballvip.helper.GeneralHelper
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.get
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.onesignal.OneSignal

class TdedBallApplication : Application() {
    private lateinit var remoteConfig: FirebaseRemoteConfig

    override fun onCreate() {
        super.onCreate()

        // Logs everything to logcat but shows no on-screen alerts from the SDK.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE)

        OneSignal.initWithContext(this)
        OneSignal.setAppId(ApplicationConfig.ONESIGNAL_APP_ID)

        // Fetched remote config values are cached for up to one hour
        val configSettings = remoteConfigSettings {
            minimumFetchIntervalInSeconds = 3600
        }
        remoteConfig = Firebase.remoteConfig
        remoteConfig.setConfigSettingsAsync(configSettings)
        // Keys with no fetched value resolve to their entries in this XML.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)

        remoteConfig
            .fetchAndActivate()
            .addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    Toast.makeText(
                        this,
                        "Fetch failed",
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    val helper = GeneralHelper()
                    // Runs only after a successful fetch and activation.
                    helper.setSP(this, R.string.sp_api_url_key, remoteConfig[ApplicationConfig.RC_BASE_URL].asString())
                }
            }
    }
}
