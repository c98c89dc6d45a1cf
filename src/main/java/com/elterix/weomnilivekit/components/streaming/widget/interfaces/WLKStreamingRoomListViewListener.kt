package com.elterix.weomnilivekit.components.streaming.widget.interfaces

import com.elterix.weomnilivekit.models.WLKStreamingRoom

/**
 * Listener for room taps in the streaming room list view; it has no reload callback.
 */
interface WLKStreamingRoomListViewListener {
    /**
     * Called when a room item is pressed in the StreamingRoomListView.
     *
     * @param room The selected StreamingRoom object.
     */
    fun onPressedRoomItem(room: WLKStreamingRoom)
}
