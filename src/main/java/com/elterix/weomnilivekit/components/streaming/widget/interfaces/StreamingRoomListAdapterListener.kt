package com.elterix.weomnilivekit.components.streaming.widget.interfaces

import com.elterix.weomnilivekit.models.WLKStreamingRoom

/**
 * Callbacks from the room list adapter; besides item taps, it also reports the reload action.
 */
interface StreamingRoomListAdapterListener {
    /**
     * Called when a Streaming Room Item is pressed in the adapter.
     *
     * @param room The specific StreamingRoom item that was pressed.
     */
    fun onPressedRoomItem(room: WLKStreamingRoom)
    /**
     * Called when reload is pressed.
     */
    fun onPressedReload()
}
