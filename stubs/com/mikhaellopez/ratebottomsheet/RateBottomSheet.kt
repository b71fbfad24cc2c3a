// Stand-in for com.mikhaellopez:ratebottomsheet, which no registry here serves: keeps the install
// date and the launch count, and once the thresholds are met shows a rating prompt whose rate
// button opens the app's store page.
package com.mikhaellopez.ratebottomsheet

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

private const val PREFS = "rate_bottom_sheet"
private const val INSTALL_DATE = "install_date"
private const val LAUNCH_COUNT = "launch_count"
private const val REMIND_DATE = "remind_date"
private const val AGREE_SHOW = "agree_show"
private const val INSTALL_DAYS = "install_days"
private const val LAUNCH_TIMES = "launch_times"
private const val REMIND_INTERVAL = "remind_interval"
private const val SHOW_ASK = "show_ask"
private const val SHOW_LATER = "show_later"
private const val SHOW_CLOSE = "show_close"
private const val DAY = 24 * 60 * 60 * 1000L

private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

class RateBottomSheetManager(private val context: Context) {
    private val editor = prefs(context).edit()

    fun setInstallDays(days: Int) = apply { editor.putInt(INSTALL_DAYS, days) }
    fun setLaunchTimes(times: Int) = apply { editor.putInt(LAUNCH_TIMES, times) }
    fun setRemindInterval(days: Int) = apply { editor.putInt(REMIND_INTERVAL, days) }
    fun setShowAskBottomSheet(show: Boolean) = apply { editor.putBoolean(SHOW_ASK, show) }
    fun setShowLaterButton(show: Boolean) = apply { editor.putBoolean(SHOW_LATER, show) }
    fun setShowCloseButtonIcon(show: Boolean) = apply { editor.putBoolean(SHOW_CLOSE, show) }

    /** Counts this launch; the install date is the one Android keeps for the package. */
    fun monitor() {
        val prefs = prefs(context)
        if (!prefs.contains(INSTALL_DATE)) {
            editor.putLong(INSTALL_DATE, context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime)
        }
        editor.putInt(LAUNCH_COUNT, prefs.getInt(LAUNCH_COUNT, 0) + 1).apply()
    }
}

object RateBottomSheet {
    fun showRateBottomSheetIfMeetsConditions(activity: Activity) {
        val prefs = prefs(activity)
        val now = System.currentTimeMillis()
        val met = prefs.getBoolean(AGREE_SHOW, true) &&
            prefs.getInt(LAUNCH_COUNT, 0) >= prefs.getInt(LAUNCH_TIMES, 0) &&
            now - prefs.getLong(INSTALL_DATE, now) >= prefs.getInt(INSTALL_DAYS, 0) * DAY &&
            now - prefs.getLong(REMIND_DATE, 0) >= prefs.getInt(REMIND_INTERVAL, 0) * DAY
        if (!met) return
        if (prefs.getBoolean(SHOW_ASK, false)) {
            // Both prompts here are plain AlertDialogs with fixed Thai text, unlike the library,
            // which shows its prompt in a bottom sheet.
            AlertDialog.Builder(activity)
                .setTitle("ชอบแอปนี้ไหม?")
                .setPositiveButton("ชอบ") { _, _ -> showRate(activity) }
                .setNegativeButton("ไม่ชอบ") { _, _ -> prefs.edit().putBoolean(AGREE_SHOW, false).apply() }
                .show()
        } else {
            showRate(activity)
        }
    }

    private fun showRate(activity: Activity) {
        val prefs = prefs(activity)
        val builder = AlertDialog.Builder(activity)
            .setTitle("ให้คะแนนแอปนี้")
            .setMessage("ช่วยให้คะแนนแอปของเราในสโตร์")
            .setPositiveButton("ให้คะแนน") { _, _ ->
                prefs.edit().putBoolean(AGREE_SHOW, false).apply()
                val id = activity.packageName
                try {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$id")))
                } catch (e: ActivityNotFoundException) {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$id")))
                }
            }
        if (prefs.getBoolean(SHOW_LATER, false)) {
            builder.setNegativeButton("ภายหลัง") { _, _ -> prefs.edit().putLong(REMIND_DATE, System.currentTimeMillis()).apply() }
        }
        if (prefs.getBoolean(SHOW_CLOSE, false)) {
            builder.setNeutralButton("ปิด", null)
        }
        builder.show()
    }
}
