package com.elterix.weomnilivekit

import com.elterix.weomnilivekit.interfaces.StreamingRoomDetailCallback
import com.elterix.weomnilivekit.interfaces.WLKStreamingRoomListCallback
import com.elterix.weomnilivekit.models.WLKError
import com.elterix.weomnilivekit.models.WLKStreamingRoom
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertTrue
import stubs.PlatformApiStub

/** A configuration whose API calls go to the platform stand-in. */
fun stubConfiguration(stub: PlatformApiStub, projectId: String, clientId: String, clientSecret: String) =
    object : WLKConfiguration(projectId, clientId, clientSecret, WLKEnvironment.ALPHA) {
        override val baseUrl = stub.baseUrl
    }

fun room(id: String, status: String, user: String = "u1", numOfView: Int = 10): Map<String, Any?> = mapOf(
    "id" to id, "user" to user, "title" to "Room $id", "description" to "About $id", "numOfView" to numOfView,
    "status" to status, "thumbnailUrl" to "", "logoUrl" to "", "hlsUrl" to "https://video.test/$id.m3u8",
    "products" to listOf(mapOf("id" to "p-$id")), "promotedProducts" to listOf("p-$id"), "shopLink" to ""
)

/** Takes the one answer of a room call, which Retrofit gives on OkHttp's thread here. */
class Answer<T> : WLKStreamingRoomListCallback, StreamingRoomDetailCallback {
    private val latch = CountDownLatch(1)
    var value: T? = null
    var error: WLKError? = null

    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(rooms: List<WLKStreamingRoom>) = done { value = rooms as T }

    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(rooms: WLKStreamingRoom) = done { value = rooms as T }

    override fun onFailure(error: WLKError) = done { this.error = error }

    private fun done(set: () -> Unit) {
        set()
        latch.countDown()
    }

    fun await() = apply { assertTrue("no answer", latch.await(20, TimeUnit.SECONDS)) }
}
