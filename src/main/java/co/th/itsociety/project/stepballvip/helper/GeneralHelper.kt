package co.th.itsociety.project.stepballvip.helper

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.view.View
import android.view.inputmethod.InputMethodManager
import co.th.itsociety.project.stepballvip.common.models.DialogData
import com.thecode.aestheticdialogs.AestheticDialog

class GeneralHelper {

    /**
     * For get value from SharePreference.
     * @param context of Activity.
     * @param keyId This will use to getString(...).
     * @param defaultValue For return if get value is failed.
     * @return default value or stored data in SP.
     */
    fun getSP(context: Context, keyId: Int, defaultValue: String?): String? {
        return try {
            // One string resource serves as both the preferences file name and the key, so each
            // setting lives in its own file.
            val key = context.getString(keyId)
            val sharedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE)

            return sharedPreferences.getString(key, defaultValue)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            defaultValue
        }
    }


    /**
     * For set value to SharePreference.
     * @param context of Activity.
     * @param keyId This will use to getString(...).
     */
    fun setSP(context: Context, keyId: Int, defaultValue: String?) {
        try {
            val key = context.getString(keyId)
            val sharedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE)

            // apply() writes to disk asynchronously, but getSP sees the new value at once.
            sharedPreferences.edit().putString(key, defaultValue).apply()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * Check app is installed or not.
     * @param context of Activity.
     * @param applicationId The package you want to check.
     * @return True is installed, False is not installed.
     */
    fun isAppInstalledOrNot(context: Context, applicationId: String): Boolean {
        return try {
            // A missing package signals itself by throwing NameNotFoundException, which becomes
            // false.
            context.packageManager.getPackageInfo(applicationId, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            false
        }
    }

    /**
     * For get network status.
     * @param context of Activity. (Nullable)
     * @return return true if can access internet otherwise false.
     */
    fun isNetworkAvailable(context: Context?): Boolean {
        if (context == null) {
            return false
        }

        val connectivityManager: ConnectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // activeNetwork and getNetworkCapabilities need API 23, so older devices fall back to
        // NetworkInfo.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val networkCapabilities =
                connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            // Null capabilities (no active network) and any transport other than cellular, Wi-Fi
            // or Ethernet give false. This checks the transport only, not whether the internet is
            // reachable.
            networkCapabilities?.run {
                if (hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    return true
                } else if (hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    return true
                } else if (hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                    return true
                }
            }
        } else {
            val activeNetwork = connectivityManager.activeNetworkInfo
            if (activeNetwork != null && activeNetwork.isConnected) {
                return true
            }
        }
        return false
    }

    fun dialogSettings(activity: Activity, data: DialogData): AestheticDialog.Builder {
        val builder =
            AestheticDialog.Builder(activity, data.style, data.type)

        builder.setTitle(activity.getString(data.title))
        builder.setMessage(activity.getString(data.message))

        if (data.eventClick != null) {
            builder.setOnClickListener(data.eventClick)
        }

        // Only true or positive values are applied, so false, zero or negative values keep the
        // builder's defaults.
        if (data.isCancel) {
            builder.setCancelable(data.isCancel)
        }

        if (data.isDarkMode) {
            builder.setDarkMode(data.isDarkMode)
        }

        if (data.duration > 0) {
            builder.setDuration(data.duration)
        }
        return builder
    }

    fun Context.hideKeyboard(view: View) {
        val inputMethodManager = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flags 0 requests no special hide behaviour. The view must be attached to have a window
        // token.
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
