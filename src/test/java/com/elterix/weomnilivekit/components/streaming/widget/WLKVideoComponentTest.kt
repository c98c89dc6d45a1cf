/*
 * Checks WLKVideoComponent's ExoPlayer wrapper. initPlayer binds a player to the layout's
 * PlayerView for the given address, pause and resume switch playWhenReady, and player states reach
 * the listener as PlaybackStatus strings. The stub serves no video, so the address gets a 404 and
 * playback ends in ERROR. tearDown stops the player before closing the stub.
 */
package com.elterix.weomnilivekit.components.streaming.widget

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.widget.ImageView
import com.elterix.weomnilivekit.R
import com.elterix.weomnilivekit.components.streaming.widget.player.PlaybackStatus
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.ui.PlayerView
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.PlatformApiStub

@RunWith(RobolectricTestRunner::class)
class WLKVideoComponentTest {

    /**
     * Has no rooms; the video address asked below matches none of its endpoints, so it answers
     * 404.
     */
    private val server = PlatformApiStub("client", "secret", emptyMap())
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val component = WLKVideoComponent(activity, null).also { activity.setContentView(it) }
    private val states = mutableListOf<String>()
    private var timelines = 0
    private val listener = object : WLKVideoComponentListener {
        override fun onTimelineChanged(timeline: Timeline, reason: Int) { timelines++ }
        override fun onPlayerStateChanged(status: String) { states += status }
    }

    @After
    fun tearDown() {
        component.stop()
        server.close()
    }

    @Test
    fun playerLoadsTheHlsAddressAndReportsAnAddressThatIsNoStreamAsError() {
        val address = server.baseUrl + "live/r1/index.m3u8"
        component.initPlayer(Uri.parse(address), "room r1", listener)
        val playerView = component.findViewById<PlayerView>(R.id.exoPlayerView)!!
        assertNotNull(playerView.player)
        assertEquals(address, component.getUrl())

        component.pause()
        // pause only clears playWhenReady, and the player stays bound.
        assertFalse(component.getPlayer()!!.playWhenReady)
        component.resume()
        assertTrue(component.getPlayer()!!.playWhenReady)
        component.enableController(false)
        assertFalse(playerView.useController)

        val end = System.currentTimeMillis() + 30_000
        // ExoPlayer plays on its own threads, so the main looper is advanced in 100 ms steps for
        // up to 30 s until the error reaches the listener.
        while (PlaybackStatus.ERROR !in states && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
        // distinct drops repeated states; only LOADING comes before the error.
        assertEquals(listOf(PlaybackStatus.LOADING, PlaybackStatus.ERROR), states.distinct())
        // At least one timeline change is reported on the way.
        assertTrue(timelines > 0)

        component.stop()
        // After stop the player is gone and isPlaying is false.
        assertNull(component.getPlayer())
        assertFalse(component.isPlaying())
    }

    @Test
    fun readyStateMapsToPlayingOrPausedAndIdleIsNotReported() {
        // The stub address only supplies a player; the states below are fed in by hand.
        component.initPlayer(Uri.parse(server.baseUrl), "room", listener)
        // Drops whatever the real player reported while starting.
        states.clear()
        // READY gives PLAYING or PAUSED by the playWhenReady flag, ENDED gives STOPPED, and IDLE
        // adds nothing.
        component.onPlayerStateChanged(true, Player.STATE_READY)
        component.onPlayerStateChanged(false, Player.STATE_READY)
        component.onPlayerStateChanged(true, Player.STATE_ENDED)
        component.onPlayerStateChanged(true, Player.STATE_IDLE)
        assertEquals(listOf(PlaybackStatus.PLAYING, PlaybackStatus.PAUSED, PlaybackStatus.STOPPED), states)
    }

    @Test
    fun thumbnailIsBlurredIntoTheBackground() {
        // A 64 by 64 red bitmap is enough to check that the background gets a drawable.
        component.setThumbnail(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) })
        assertNotNull(component.findViewById<ImageView>(R.id.ivVideoBackground)!!.drawable)
    }
}
