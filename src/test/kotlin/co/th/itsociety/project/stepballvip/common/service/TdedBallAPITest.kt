/*
 * Exercises TdedBallAPI's four calls against a MockWebServer. Each call takes a base URL, an
 * optional JSON body and a callback that receives a list. A good answer's OBJ array is parsed into
 * models, and each request is checked for method, path and body. Error codes, Status false and
 * dropped connections each give the callback an empty list.
 */
package co.th.itsociety.project.stepballvip.common.service

import co.th.itsociety.project.stepballvip.awaitUntil
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TdedBallAPITest {
    private val server = MockWebServer()
    private val base by lazy { server.url("/api/").toString() }
    private val api = TdedBallAPI()

    @After
    fun stop() = server.shutdown()

    /**
     * Turns the callback into a return value: the callback stores the list, and awaitUntil idles
     * the main looper until it arrives, since answers are delivered there.
     */
    private fun <T> call(request: ((List<T>) -> Unit) -> Unit): List<T> {
        var result: List<T>? = null
        request { result = it }
        awaitUntil { result != null }
        return result!!
    }

    /**
     * Wraps obj in the Message, OBJ and Status envelope with Status true.
     */
    private fun answer(obj: String) = server.enqueue(MockResponse().setBody("""{"Message":"ok","OBJ":$obj,"Status":true}"""))

    /**
     * takeRequest gives requests in arrival order, so each assertion matches the call just made.
     */
    private fun assertSent(path: String, body: String) = server.takeRequest().let {
        assertEquals("POST $path", "${it.method} ${it.path}")
        assertEquals(body, it.body.readUtf8())
    }

    @Test
    fun eachCallPostsToItsPathAndReadsOBJ() {
        answer("""[{"TokenKey":"tok","IsUse":true}]""")
        // Config posts to the base URL itself. The other calls are given the base plus a token
        // segment, and their paths show the endpoint name appended after it.
        assertEquals("tok", call { api.getAPIConfig(base, """{"Version":"3.1.0","IDKey":"k"}""", it) }.single().TokenKey)
        assertSent("/api/Config", """{"Version":"3.1.0","IDKey":"k"}""")

        answer("""["2026-12-01","2026-12-02"]""")
        assertEquals(listOf("2026-12-01", "2026-12-02"), call { api.getAPIDate(base + "tok/", it) })
        // Date and Live send an empty body.
        assertSent("/api/tok/Date", "")

        answer("""[{"League":"L","TeamWin":2}]""")
        assertEquals(2, call { api.getAPISingle(base + "tok/", """{"PlayDate":"2026-12-01"}""", it) }.single().TeamWin)
        assertSent("/api/tok/Single", """{"PlayDate":"2026-12-01"}""")

        answer("""[{"ch_url":"https://stream.example/1","ch_type":"mp4"}]""")
        // The JSON key ch_url fills the CHUrl field.
        assertEquals("https://stream.example/1", call { api.getAPILive(base + "tok/", it) }.single().CHUrl)
        assertSent("/api/tok/Live", "")
    }

    @Test
    fun errorStatusFalseAndDroppedConnectionGiveEmptyLists() {
        val failures = listOf(
            MockResponse().setResponseCode(500).setBody("""{"Message":"","OBJ":["x"],"Status":true}"""),
            MockResponse().setBody("""{"Message":"","OBJ":["x"],"Status":false}"""),
            MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START),
        )
        for (failure in failures) {
            // Each call takes one queued response, so four copies cover the four calls for each
            // kind of failure.
            repeat(4) { server.enqueue(failure) }
            assertEquals(0, call { api.getAPIConfig(base, "{}", it) }.size)
            assertEquals(0, call { api.getAPIDate(base, it) }.size)
            assertEquals(0, call { api.getAPISingle(base, "{}", it) }.size)
            assertEquals(0, call { api.getAPILive(base, it) }.size)
        }
    }
}
