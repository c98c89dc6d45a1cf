/*
 * Playback states held as plain string constants, so code compares states by string content.
 */
package com.elterix.weomnilivekit.components.streaming.widget.player

object PlaybackStatus {
     const val IDLE = "PlaybackStatus IDLE"
     const val LOADING = "PlaybackStatus LOADING"
     const val PLAYING = "PlaybackStatus PLAYING"
     const val PAUSED = "PlaybackStatus PAUSED"
     const val STOPPED = "PlaybackStatus STOPPED"
     const val ERROR = "PlaybackStatus ERROR"
}
