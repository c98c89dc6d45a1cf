/*
 * Checks the kit's room calls end to end against a PlatformApiStub holding four rooms of project
 * p1. It covers each getStreamingRooms overload and the query it sends, one token fetch shared by
 * later calls, room detail and its not-found error, and failures from a wrong secret or a closed
 * server. It also covers the MOCK fixture, changing configuration on a running kit, and the
 * response parser and error handler branches. Answers arrive on the main looper and are caught by
 * Answer, whose await runs that looper until the one answer comes.
 */
package com.elterix.weomnilivekit

import com.elterix.weomnilivekit.models.WLKError
import com.elterix.weomnilivekit.models.WLKProduct
import com.elterix.weomnilivekit.models.WLKStreamingRoom
import com.elterix.weomnilivekit.models.enum_.WLKStreamingRoomStatus.LIVE_ENDED
import com.elterix.weomnilivekit.models.enum_.WLKStreamingRoomStatus.LIVE_NOW
import com.elterix.weomnilivekit.models.enum_.WLKStreamingRoomStatus.RERUN
import com.elterix.weomnilivekit.service.ResponseParserException
import com.elterix.weomnilivekit.service.interfeces.WLKResponseCallback
import com.elterix.weomnilivekit.service.responseErrorHandler
import com.elterix.weomnilivekit.service.responseParser
import com.elterix.weomnilivekit.utils.Err
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Response
import stubs.PlatformApiStub

@RunWith(RobolectricTestRunner::class)
class WeOmniLiveKitTest {

    /**
     * r1 and r3 are LIVE_NOW, r2 is RERUN and r4 is LIVE_ENDED; u1 owns r1 and r4, u2 owns r2 and
     * r3, and r1's 1250 views check that the count is kept as a number.
     */
    private val stub = PlatformApiStub("client", "secret", mapOf("p1" to listOf(
        room("r1", "LIVE_NOW", user = "u1", numOfView = 1250),
        room("r2", "RERUN", user = "u2"),
        room("r3", "LIVE_NOW", user = "u2"),
        room("r4", "LIVE_ENDED", user = "u1")
    )))
    /**
     * JUnit makes a new instance for each test method, so every test gets its own stub and kit and
     * a token count starting at zero.
     */
    private val kit = newKit(stubConfiguration(stub, "p1", "client", "secret"))

    @After
    fun tearDown() = stub.close()

    /**
     * Starts the call with a fresh Answer and runs the main looper until it is answered.
     */
    private fun listAnswer(call: (Answer<List<WLKStreamingRoom>>) -> Unit) = Answer<List<WLKStreamingRoom>>().also(call).await()

    private fun ids(call: (Answer<List<WLKStreamingRoom>>) -> Unit) = listAnswer(call).value!!.map { it.id }

    @Test
    fun everyRoomListOverloadSendsItsQuery() {
        val all = listAnswer { kit.getStreamingRooms(it) }.value!!
        assertEquals(listOf("r1", "r2", "r3", "r4"), all.map { it.id })
        // Every JSON field must reach WLKStreamingRoom: the status string becomes the LIVE_NOW
        // enum and the product maps become WLKProduct.
        assertEquals(
            WLKStreamingRoom("r1", "u1", "Room r1", "About r1", 1250, LIVE_NOW, "", "", "https://video.test/r1.m3u8",
                listOf(WLKProduct("p-r1")), listOf("p-r1"), ""),
            all[0]
        )
        // The status filter LIVE_NOW or RERUN leaves out only r4.
        assertEquals(listOf("r1", "r2", "r3"), ids { kit.getStreamingRooms(listOf(LIVE_NOW, RERUN), it) })
        // LIVE_NOW alone would give r1 and r3, so only r3 means the map's user entry reached the
        // stub as a field filter.
        assertEquals(listOf("r3"), ids { kit.getStreamingRooms(listOf(LIVE_NOW), hashMapOf("user" to "u2"), it) })
        // The filtered r1, r2, r3 at page 1 of size 2 skips two rooms and leaves r3.
        assertEquals(listOf("r3"), ids { kit.getStreamingRooms(listOf(LIVE_NOW, RERUN), 1, 2, it) })
        // An empty status list sends no status filter (with one, no room would match), so u1's r1
        // and r4 remain and page 1 of size 1 is r4.
        assertEquals(listOf("r4"), ids { kit.getStreamingRooms(emptyList(), 1, 1, hashMapOf("user" to "u1"), it) })
    }

    @Test
    fun unauthorizedCallFetchesTokenOnceAndRetries() {
        // The first call needs a token, and exactly one is fetched for it.
        assertEquals(listOf("r4"), ids { kit.getStreamingRooms(listOf(LIVE_ENDED), it) })
        assertEquals(1, stub.tokenRequests.get())
        // The second call reuses the stored token, so the count stays at one.
        assertEquals(listOf("r2"), ids { kit.getStreamingRooms(listOf(RERUN), it) })
        assertEquals(1, stub.tokenRequests.get())
    }

    @Test
    fun roomDetailGivesOneRoomOrTheServersError() {
        val room = Answer<WLKStreamingRoom>().also { kit.getStreamingRoomDetail("r2", it) }.await().value!!
        assertEquals("r2", room.id)
        assertEquals(RERUN, room.status)
        val missing = Answer<WLKStreamingRoom>().also { kit.getStreamingRoomDetail("nope", it) }.await().error
        // The stub's 404 body gives its error and error_description as the two fields of WLKError.
        assertEquals(WLKError("not_found", "Room nope not found"), missing)
    }

    @Test
    fun failedRefreshOrUnreachableServerReachOnFailure() {
        val wrongSecret = newKit(stubConfiguration(stub, "p1", "client", "wrong"))
        val refused = listAnswer { wrongSecret.getStreamingRooms(it) }.error
        // The token endpoint refuses the wrong secret, yet the error reported is the room
        // endpoint's 401 body, not the token endpoint's.
        assertEquals(WLKError("invalid_token", "Full authentication is required"), refused)

        // Closed at once, so its port has no server and the connection fails.
        val closed = PlatformApiStub("client", "secret", emptyMap()).apply { close() }
        val offline = newKit(stubConfiguration(closed, "p1", "client", "secret"))
        val error = listAnswer { offline.getStreamingRooms(it) }.error
        assertEquals(WLKError("No internet, Please try again"), error)
    }

    @Test
    fun mockEnvironmentServesTheBundledFixture() {
        // No stub is involved; the answer is the fixture's three rooms, one for each status.
        val mock = newKit(WLKConfiguration("p1", "client", "secret", WLKEnvironment.MOCK))
        val rooms = listAnswer { mock.getStreamingRooms(it) }.value!!
        assertEquals(listOf("mock-room-1", "mock-room-2", "mock-room-3"), rooms.map { it.id })
        assertEquals(listOf(LIVE_NOW, RERUN, LIVE_ENDED), rooms.map { it.status })
    }

    @Test
    fun changedConfigurationSendsLaterCallsToTheOtherServer() {
        // use closes the second stub even when an assertion fails.
        PlatformApiStub("other", "other-secret", mapOf("p2" to listOf(room("s1", "RERUN")))).use { other ->
            kit.configuration = stubConfiguration(other, "p2", "other", "other-secret")
            assertEquals(listOf("s1"), ids { kit.getStreamingRooms(it) })
            assertEquals(1, other.tokenRequests.get())
            assertEquals(0, stub.tokenRequests.get())
        }
    }

    @Test
    fun parserAndErrorHandlerCoverEveryBranch() {
        // Each case must give Err holding a ResponseParserException, otherwise the casts throw;
        // the helper reads that error's title.
        fun title(response: Response<String>?) = ((responseParser(response) as Err).error as ResponseParserException).error.title
        assertEquals("responseParser: response is null", title(null))
        assertEquals("responseParser: isSuccessful but body is null", title(Response.success(null)))
        // A JSON error body gives its error field as the title.
        assertEquals("teapot", title(Response.error(418, """{"error":"teapot"}""".toResponseBody())))
        // A body that is not JSON gives a title that starts with "error: ".
        assert(title(Response.error(500, "<html>".toResponseBody()))!!.startsWith("error: "))

        var handled: WLKError? = null
        responseErrorHandler(IllegalStateException(), object : WLKResponseCallback {
            override fun onFailure(error: WLKError) { handled = error }
        })
        // An IllegalStateException gives the general message, unlike the failed connection above.
        assertEquals(WLKError("An error occurred. Please try again."), handled)
    }
}
