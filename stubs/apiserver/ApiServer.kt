// Stand-in for the app's API server, which can't be had here. It serves POST Config, <token>/Date,
// <token>/Single and <token>/Live on 127.0.0.1 from a JSON data file (configs, tips, live), each
// answer a ResponseAPI of Message, OBJ and Status, and GET /thumbs/<file> from the thumbs folder
// beside the data file. HTTP is MockWebServer's.
package apiserver

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.io.File
import java.net.InetAddress

class ApiServer(private val dataFile: File, port: Int = 0) : Dispatcher() {
    private val gson = Gson()
    private val data = gson.fromJson(dataFile.readText(), JsonObject::class.java)
    private val server = MockWebServer().also {
        it.dispatcher = this
        it.start(InetAddress.getByName("127.0.0.1"), port)
    }

    // Taken once: MockWebServer.url() locks the server, which shutdown() holds while it waits.
    private val root = server.url("/")

    /** The base URL that Remote Config hands to the app. */
    val baseUrl: String = root.resolve("/api/").toString()

    fun close() = server.shutdown()

    override fun dispatch(request: RecordedRequest): MockResponse {
        val path = request.path.substringBefore('?')
        if (request.method == "GET" && path.startsWith("/thumbs/")) {
            val file = File(dataFile.absoluteFile.parentFile, path.removePrefix("/"))
            return if (file.isFile) MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(file.readBytes()))
            else notFound()
        }
        val parts = path.removePrefix("/api/").split("/")
        if (request.method != "POST" || !path.startsWith("/api/") || parts.size > 2) {
            return notFound()
        }
        val body = request.body.readUtf8().let { if (it.isBlank()) JsonObject() else gson.fromJson(it, JsonObject::class.java) }
        if (parts.size == 1) {
            return if (parts[0] == "Config") answer(list("configs").filter { it["Version"] == body["Version"] }) else notFound()
        }
        if (list("configs").none { it["TokenKey"]?.asString == parts[0] }) {
            return answer(emptyList(), "Invalid token")
        }
        return when (parts[1]) {
            "Date" -> answer(list("tips").map { it["PlayDate"] }.distinct().sortedBy { it.asString })
            "Single" -> answer(list("tips").filter { it["PlayDate"] == body["PlayDate"] })
            "Live" -> answer(list("live").filter { it["ch_publish"]?.asBoolean == true }.map(::withServerUrls))
            else -> notFound()
        }
    }

    private fun list(name: String): List<JsonObject> = data.getAsJsonArray(name)?.map { it.asJsonObject } ?: emptyList()

    /** A thumbnail given as a path, such as /thumbs/ch1.png, is served by this server. */
    private fun withServerUrls(channel: JsonObject): JsonObject {
        val thumbnail = channel["ch_thumbnail"]?.asString ?: return channel
        if (!thumbnail.startsWith("/")) return channel
        return channel.deepCopy().apply { addProperty("ch_thumbnail", root.resolve(thumbnail).toString()) }
    }

    private fun answer(items: List<JsonElement>, emptyMessage: String = "No data"): MockResponse {
        val response = JsonObject()
        response.addProperty("Message", if (items.isEmpty()) emptyMessage else "Success")
        response.add("OBJ", JsonArray().apply { items.forEach { add(it) } })
        response.addProperty("Status", items.isNotEmpty())
        return MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(response))
    }

    private fun notFound() = MockResponse().setResponseCode(404)
}
