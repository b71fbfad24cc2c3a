package co.th.itsociety.project.stepballvip

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import apiserver.ApiServer
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * Starts the app the way Android does, inside Robolectric, against the API stand-in server: the
 * application from the manifest, then a launcher entry, then each activity that it starts. Prints
 * what each screen shows and saves it as target/screen-N.png. Not a test; see the README.
 *   -Dapi.data=<json file>  (default stubs/apiserver/api-data.json)
 *   -Dlaunch=<launcher activity>  (SplashScreenActivity, the default, or MainActivity)
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    private var screens = 0

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        idle(200) // Remote Config's fetch hands the server's URL to the app.
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val entry = app.packageManager.queryIntentActivities(launcher, 0).map { it.activityInfo }
            .first { it.name.endsWith("." + System.getProperty("launch", "SplashScreenActivity")) }
        var intent: Intent? = launcher.setClassName(entry.packageName, entry.name)
        while (intent != null) {
            val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
            idle(3000)
            val dialog = ShadowDialog.getLatestDialog()
            if (dialog != null && dialog.isShowing) show(dialog) else show(activity)
            intent = shadowOf(app).nextStartedActivity?.takeIf { it.component?.packageName == app.packageName }
        }
    }

    /** Runs the main looper for this long, so that the network answers arrive. */
    private fun idle(millis: Long) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun show(activity: Activity) = show(activity.javaClass.simpleName, activity.window.decorView)

    private fun show(dialog: Dialog) {
        println("dialog: " + shadowOf(dialog).title)
        show("dialog", dialog.window!!.decorView)
    }

    private fun show(name: String, root: View) {
        val file = File("target/screen-${++screens}.png")
        println("== screen $screens: $name ($file)")
        print(root, "  ")
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun print(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println(indent + view.text)
        if (view is RecyclerView) println(indent + "list of ${view.adapter?.itemCount ?: 0} rows:")
        if (view is ViewGroup) {
            val childIndent = if (view is RecyclerView) "$indent  | " else indent
            (0 until view.childCount).forEach { print(view.getChildAt(it), childIndent) }
        }
    }

    companion object {
        private var server: ApiServer? = null

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = ApiServer(File(System.getProperty("api.data", "stubs/apiserver/api-data.json")))
            System.setProperty("remoteconfig.tdedballvip_baseurl", server!!.baseUrl)
            println("API stand-in server: ${server!!.baseUrl}")
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server?.close()
        }
    }
}
