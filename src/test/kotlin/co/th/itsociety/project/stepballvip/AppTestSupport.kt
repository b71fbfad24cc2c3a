package co.th.itsociety.project.stepballvip

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import apiserver.ApiServer
import com.google.gson.Gson
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket

val app: Application get() = RuntimeEnvironment.getApplication()

/** Starts the manifest's launcher entry of this class name, as the home screen does. */
fun launch(name: String): Activity {
    val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
    // Matching on ".$name" makes "MainActivity" match only a class named exactly that. With no
    // such launcher entry, first() throws NoSuchElementException.
    val info = app.packageManager.queryIntentActivities(intent, 0).map { it.activityInfo }.first { it.name.endsWith(".$name") }
    // The class name is set on the intent because start() loads the activity class from the
    // intent's component.
    return start(intent.setClassName(info.packageName, info.name))
}

/** Starts the activity that this intent names, as Android does. */
fun start(intent: Intent): Activity =
    Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Lets the app's HTTP answers arrive: Retrofit hands them to the main looper. */
fun awaitUntil(condition: () -> Boolean) {
    // The time limit is ten seconds. The condition is checked only after an idle(), so even a
    // condition that is already true runs the looper once.
    val end = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < end) {
        idle()
        if (condition()) return
        Thread.sleep(20)
    }
    throw AssertionError("condition not met in time")
}

/**
 * A bare package entry is enough for the package manager to report the app as installed.
 */
fun installPlayer(packageName: String) =
    shadowOf(app.packageManager).installPackage(PackageInfo().also { it.packageName = packageName })

/**
 * Remote Config's setting points the app at 127.0.0.1:[port], where a test serves the stand-in API
 * or plain answers. Set before the application starts.
 */
abstract class ApiTest {
    // This holds the close action of whichever server serve() started last, and runs after each
    // test.
    private var closer: (() -> Unit)? = null

    /** The stand-in server with the shipped data file, changed by [change]. */
    fun serve(change: (JsonObject) -> Unit = {}) {
        // The data file is read relative to the working directory.
        val data = Gson().fromJson(File("stubs/apiserver/api-data.json").readText(), JsonObject::class.java)
        change(data)
        // The server reads its data from a file, so the changed data goes to a temp file. /thumbs/
        // requests then look beside that temp file.
        val file = File.createTempFile("api-data", ".json").apply { writeText(data.toString()); deleteOnExit() }
        // A second serve() in one test replaces this without closing the first server, which still
        // holds the port, so call closeServer() in between.
        closer = ApiServer(file, port)::close
        idle()
    }

    /** Plain answers, one for each request in turn. */
    fun serve(vararg bodies: String) {
        val server = MockWebServer()
        bodies.forEach { server.enqueue(MockResponse().setBody(it)) }
        // This binds to the port that the Remote Config property already names.
        server.start(InetAddress.getByName("127.0.0.1"), port)
        closer = server::shutdown
        idle()
    }

    @After
    fun closeServer() {
        closer?.invoke()
    }

    companion object {
        var port = 0
        const val KEY = "remoteconfig.tdedballvip_baseurl"

        @BeforeClass
        @JvmStatic
        fun pointRemoteConfig() {
            // The socket only finds a free port and is closed at once. Every test in the class
            // then uses that one port.
            port = ServerSocket(0).use { it.localPort }
            System.setProperty(KEY, "http://127.0.0.1:$port/api/")
        }

        @AfterClass
        @JvmStatic
        fun clearRemoteConfig() {
            System.clearProperty(KEY)
        }
    }
}
