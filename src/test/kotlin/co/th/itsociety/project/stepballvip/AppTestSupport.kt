package co.th.itsociety.project.stepballvip

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

val app: Application get() = RuntimeEnvironment.getApplication()

/** Starts the manifest's launcher entry of this class name, as the home screen does. */
fun launch(name: String): Activity {
    val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
    val info = app.packageManager.queryIntentActivities(intent, 0).map { it.activityInfo }.first { it.name.endsWith(".$name") }
    return start(intent.setClassName(info.packageName, info.name))
}

/** Starts the activity that this intent names, as Android does. */
fun start(intent: Intent): Activity =
    Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Lets the app's HTTP answers arrive: Retrofit hands them to the main looper. */
fun awaitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < end) {
        idle()
        if (condition()) return
        Thread.sleep(20)
    }
    throw AssertionError("condition not met in time")
}
