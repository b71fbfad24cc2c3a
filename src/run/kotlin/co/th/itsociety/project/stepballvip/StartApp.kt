package co.th.itsociety.project.stepballvip

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import apiserver.ApiServer
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * Starts the app the way Android does, inside Robolectric, against the API stand-in server: the
 * application from the manifest, then a launcher entry, then each activity that it starts. Prints
 * what each screen shows and saves it as target/screen-N.png. Not a test; see the README.
 *   -Dapi.data=<json file>  (default stubs/apiserver/api-data.json)
 *   -Dapi.port=<port>  (default: a free one)
 *   -Dlaunch=<launcher activities>  (SplashScreenActivity, the default, or MainActivity; a
 *   comma-separated list starts each in turn, as a user opening one icon after the other)
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    private var screens = 0
    private val shown = HashSet<Dialog>()

    @Test
    fun start() {
        // The launch list is read only after this first settle.
        settle(200) // Remote Config's fetch hands the server's URL to the app.
        // Each name must match a launcher entry of the manifest, or launch() throws before any
        // screen is shown.
        for (name in System.getProperty("launch", "SplashScreenActivity").split(",")) {
            var activity: Activity? = launch(name)
            // This follows the chain of screens. Each activity that the current one starts in this
            // package becomes the next screen. An intent for another package, such as a store
            // page, or no intent at all, ends the chain.
            while (activity != null) {
                // This gives the app's network answers and any timed screen changes three seconds
                // to land.
                settle(3000)
                show(activity)
                // The shown set keeps each dialog to one print. getShownDialogs keeps every dialog
                // shown so far, even after later screens.
                ShadowDialog.getShownDialogs().filter { it.isShowing && shown.add(it) }.forEach { show(it) }
                activity = shadowOf(app).nextStartedActivity?.takeIf { it.component?.packageName == app.packageName }?.let(::start)
            }
        }
    }

    /** Runs the main looper for this long, so that the network answers arrive. */
    private fun settle(millis: Long) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            idle()
            // Sleeping lets the HTTP threads post their answers before the next idle().
            Thread.sleep(20)
        }
    }

    private fun show(activity: Activity) = show(activity.javaClass.simpleName, activity.window.decorView)

    private fun show(dialog: Dialog) = show("dialog", dialog.window!!.decorView)

    private fun show(name: String, root: View) {
        // Screens are numbered from 1 across the whole run. The target folder must already exist,
        // or outputStream() throws.
        val file = File("target/screen-${++screens}.png")
        println("== screen $screens: $name ($file)")
        print(root, "  ")
        // createBitmap rejects a zero width or height, which a root that has not been laid out
        // has, so each is raised to at least 1.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun print(view: View, indent: String) {
        // A view that is invisible or gone is skipped along with everything inside it.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println(indent + view.text)
        if (view is RecyclerView) {
            // itemCount counts every adapter row, but only the rows attached as children are
            // listed below, so there may be fewer. A row with a background is marked [active].
            println(indent + "list of ${view.adapter?.itemCount ?: 0} rows" + if (view.layoutManager is GridLayoutManager) " (grid)" else "")
            (0 until view.childCount).map { view.getChildAt(it) }
                .forEach { row -> println("$indent  | " + texts(row).joinToString(" ") + if (row.background != null) "  [active]" else "") }
        } else if (view is ViewGroup) {
            (0 until view.childCount).forEach { print(view.getChildAt(it), indent) }
        }
    }

    /**
     * This gives the visible texts of one row in layout order, so a row prints as one line.
     */
    private fun texts(view: View): List<CharSequence> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text)
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    companion object {
        private var server: ApiServer? = null

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Port 0 lets the system pick a free port.
            server = ApiServer(File(System.getProperty("api.data", "stubs/apiserver/api-data.json")), Integer.getInteger("api.port", 0))
            // This is set in @BeforeClass so that the property is in place before Robolectric
            // creates the application.
            System.setProperty("remoteconfig.tdedballvip_baseurl", server!!.baseUrl)
            println("API stand-in server: ${server!!.baseUrl}")
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            // server is null here if the constructor threw.
            server?.close()
        }
    }
}
