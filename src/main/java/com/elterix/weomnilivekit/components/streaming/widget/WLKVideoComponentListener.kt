/*
 * Callbacks through which the video component reports timeline changes and PlaybackStatus strings.
 */
package com.elterix.weomnilivekit.components.streaming.widget

import com.google.android.exoplayer2.Timeline

interface WLKVideoComponentListener {

    fun onTimelineChanged(timeline: Timeline, reason: Int)

    fun onPlayerStateChanged(status: String)
}
