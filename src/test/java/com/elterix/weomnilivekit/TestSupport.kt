package com.elterix.weomnilivekit

import android.os.Looper
import com.elterix.weomnilivekit.interfaces.WLKStreamingRoomByIdCallback
import com.elterix.weomnilivekit.interfaces.WLKStreamingRoomListCallback
import com.elterix.weomnilivekit.models.WLKError
import com.elterix.weomnilivekit.models.WLKStreamingRoom
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import stubs.PlatformApiStub

/**
 * Builds the kit as a host does. On a device Retrofit hands its callbacks to the main thread,
 * which it decides from the VM's name; the JVM under Robolectric has another, so Retrofit is
 * first loaded under the device's name, as the main looper is there to take them.
 */
fun newKit(configuration: WLKConfiguration): WeOmniLiveKit {
    // The system property is restored in finally, so later code sees the real VM name even if the
    // class fails to load.
    val vmName = System.getProperty("java.vm.name")
    System.setProperty("java.vm.name", "Dalvik")
    try {
        Class.forName("retrofit2.Platform")
    } finally {
        System.setProperty("java.vm.name", vmName)
    }
    return WeOmniLiveKit(configuration)
}

/** Runs the main looper until [done] holds, as the host's main thread would. */
fun idleMainUntil(done: () -> Boolean) {
    // Waiting stops after 20 seconds, so an answer that never comes fails the test instead of
    // hanging it.
    val end = System.currentTimeMillis() + 20_000
    while (!done()) {
        assertTrue("timed out", System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idle()
        // The sleep gives the network threads time to run between two idles of the main looper.
        Thread.sleep(5)
    }
}

/** A configuration whose API calls go to the platform stand-in. */
fun stubConfiguration(stub: PlatformApiStub, projectId: String, clientId: String, clientSecret: String) =
    object : WLKConfiguration(projectId, clientId, clientSecret, WLKEnvironment.ALPHA) {
        // Only the API base URL changes, so project, client and environment behave as the given
        // configuration.
        override val baseUrl = stub.baseUrl
    }

fun room(id: String, status: String, user: String = "u1", numOfView: Int = 10): Map<String, Any?> = mapOf(
    "id" to id, "user" to user, "title" to "Room $id", "description" to "About $id", "numOfView" to numOfView,
    "status" to status, "thumbnailUrl" to "", "logoUrl" to "", "hlsUrl" to "https://video.test/$id.m3u8",
    "products" to listOf(mapOf("id" to "p-$id")), "promotedProducts" to listOf("p-$id"), "shopLink" to ""
)

/** Takes the one answer of a room call. */
class Answer<T> : WLKStreamingRoomListCallback, WLKStreamingRoomByIdCallback {
    private var answered = false
    var value: T? = null
    var error: WLKError? = null

    // T is erased, so a wrong T fails only where value is read.
    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(rooms: List<WLKStreamingRoom>) = done { value = rooms as T }

    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(rooms: WLKStreamingRoom) = done { value = rooms as T }

    override fun onFailure(error: WLKError) = done { this.error = error }

    // answered is set after the field, so await returns only once value or error holds the answer.
    private fun done(set: () -> Unit) {
        set()
        answered = true
    }

    // Returns this Answer, so a call can be chained into .value or .error.
    fun await() = apply { idleMainUntil { answered } }
}
