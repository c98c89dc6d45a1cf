/*
 * Plays an HLS stream in the embedded PlayerView and can show a blurred thumbnail behind it,
 * inside a FrameLayout that inflates its own layout. initPlayer has to run first: it builds the
 * player, registers this view as the player's listener, starts playback at once and connects an
 * inactive media session. pause and resume only flip playWhenReady, and stop detaches the
 * listener, releases the player and session and clears the view's player. Player callbacks are
 * turned into PlaybackStatus strings and forwarded to the WLKVideoComponentListener passed to
 * initPlayer.
 */
package com.elterix.weomnilivekit.components.streaming.widget

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.support.v4.media.session.MediaSessionCompat
import android.util.AttributeSet
import android.util.Log
import android.widget.FrameLayout
import android.widget.ImageView

import com.elterix.weomnilivekit.R
import com.elterix.weomnilivekit.components.streaming.widget.player.PlaybackStatus
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.util.Util

import jp.wasabeef.blurry.Blurry

class WLKVideoComponent(context: Context, attributeSet: AttributeSet?) : FrameLayout(context, attributeSet),
    Player.Listener {

    private var exoPlayer: SimpleExoPlayer? = null

    private var listenerWLK: WLKVideoComponentListener? = null

    private var uri: Uri? = null

    private var thumbnail: Bitmap? = null

    private var playbackStatus: String? = null

    private var mediaSession: MediaSessionCompat? = null

    /**
     * Looked up lazily, so the lookup runs after init has inflated the layout that contains this
     * id.
     */
    private val exoPlayerView by lazy { findViewById<PlayerView>(R.id.exoPlayerView) }

    private val ivVideoBackground by lazy { findViewById<ImageView>(R.id.ivVideoBackground) }

    init {
        setup()
    }

    private fun setup() {
        inflate(context, R.layout.wlk_view_video_component, this)
    }

    fun initPlayer(uri: Uri, tag: String, listenerWLK: WLKVideoComponentListener) {
        this.uri = uri
        this.listenerWLK = listenerWLK

        // Each call builds a new player and overwrites the field, so stop() only reaches the most
        // recent one.
        exoPlayer = SimpleExoPlayer.Builder(context).build()

        exoPlayer?.let {
            val mediaSource = buildMediaSource(uri)
            it.addListener(this)

            exoPlayerView.player = it

            // With hide-on-touch off and a timeout of 0, the controller stays visible once shown
            // instead of hiding after a delay.
            exoPlayerView.setControllerHideOnTouch(false)
            exoPlayerView.controllerShowTimeoutMs = 0

            exoPlayerView.keepScreenOn = true

            // The two false flags tell prepare not to reset the position or the player state.
            it.prepare(mediaSource, false, false)
            it.playWhenReady = true

            // The session is connected to the player but left inactive; stop() releases it.
            val mediaSession = MediaSessionCompat(context, tag)
            this.mediaSession = mediaSession
            val mediaSessionConnector = MediaSessionConnector(mediaSession)
            mediaSessionConnector.setPlayer(it)
            mediaSession.isActive = false
        }
    }

    fun setThumbnail(thumbnail: Bitmap) {
        this.thumbnail = thumbnail
        createBackground()
    }

    fun enableController(enable: Boolean) {
        exoPlayerView.useController = enable
    }

    /**
     * Does nothing until setThumbnail has stored a bitmap; the image is downsampled by 8 and
     * blurred with radius 10 into the background view.
     */
    private fun createBackground() {
        this.thumbnail?.let {
            Blurry.with(context)
                .radius(10)
                .sampling(8)
                .from(it)
                .into(ivVideoBackground)
        }
    }

    private fun buildMediaSource(uri: Uri): MediaSource {
        // The user agent is built from the app name string resource.
        val dataSourceFactory = DefaultHttpDataSource.Factory().setUserAgent(Util.getUserAgent(context, context.getString(R.string.wlk_app_name)))
        return HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri))
    }

    /**
     * Reads the view's player rather than the field, so it returns null after stop() even though
     * exoPlayer still holds the released instance.
     */
    fun getPlayer(): Player? {
        return exoPlayerView.player
    }

    fun getUrl(): String? {
        return uri?.toString()
    }

    /**
     * Returns false before initPlayer, when no player exists.
     */
    fun isPlaying(): Boolean {
        return exoPlayer?.isPlaying ?: false
    }
    /**
     * Both pause and resume do nothing before initPlayer; they leave the prepared media in place
     * and only change whether it plays.
     */
    fun pause() {
        exoPlayer?.playWhenReady = false
    }

    fun resume() {
        exoPlayer?.playWhenReady = true
    }

    // The listener is removed before release so no state callbacks arrive for a released player;
    // the field keeps the released instance, and the media session is released with it.
    fun stop() {
        exoPlayer?.let {
            it.playWhenReady = false

            it.removeListener(this)

            it.release()
            mediaSession?.release()
            mediaSession = null

            exoPlayerView.player = null
            Log.d("Viewer", "player stop")
        }

    }

    /**
     * Passes the timeline and reason on unchanged.
     */
    override fun onTimelineChanged(timeline: Timeline, reason: Int) {
        listenerWLK?.onTimelineChanged(timeline, reason)
    }

    /**
     * For example, STATE_READY with playWhenReady false becomes PAUSED; IDLE, including any
     * unknown state, is never forwarded, so the listener only sees LOADING, PLAYING, PAUSED or
     * STOPPED from here.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        playbackStatus = when(playbackState) {
            Player.STATE_IDLE -> PlaybackStatus.IDLE
            Player.STATE_BUFFERING -> PlaybackStatus.LOADING
            Player.STATE_READY -> if (playWhenReady) PlaybackStatus.PLAYING else PlaybackStatus.PAUSED
            Player.STATE_ENDED -> PlaybackStatus.STOPPED
            else -> PlaybackStatus.IDLE
        }
        if (playbackStatus != PlaybackStatus.IDLE) {
            playbackStatus?.let { listenerWLK?.onPlayerStateChanged(it) }
        }
    }

    /**
     * Every error is reported as the single ERROR status; the exception itself is not passed on.
     */
    override fun onPlayerError(error: PlaybackException) {
        listenerWLK?.onPlayerStateChanged(PlaybackStatus.ERROR)
    }
}
