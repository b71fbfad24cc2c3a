/*
 * Fixed strings for the app: API base address, version, store links, JSON content type, external
 * video player package ids and a push-notification app id.
 */
package co.th.itsociety.project.stepballvip.helper

class ApplicationConfig {
    companion object {
        const val RC_BASE_URL = "tdedballvip_baseurl"
        const val defaultAPI = "https://www.api-host.example/api/TDEDBallVip/"
        const val appVersion = "3.1.0"
        const val appIDKEY = "YOUR_APP_ID_KEY"
        /**
         * Same package id as webMarket, in the market scheme instead of an https page.
         */
        const val appMarket = "market://details?id=co.th.itsociety.project.stepballvip"
        const val webMarket = "https://play.google.com/store/apps/details?id=co.th.itsociety.project.stepballvip"
        const val applicationJson = "application/json; charset=utf-8"

        /**
         * Package ids of the form that isAppInstalledOrNot in GeneralHelper takes.
         */
        const val vlcPackage = "org.videolan.vlc"
        const val mxProPackage = "com.mxtech.videoplayer.pro"
        const val mxPackage = "com.mxtech.videoplayer.ad"
        const val kmProPackage = "com.kmplayer.d"
        const val kmPackage = "com.kmplayer"

        const val ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID"
    }
}
