package com.elterix.weomnilivekit.interfaces

/**
 * Receives the redirect URL produced for a streaming room.
 */
interface WLKStreamingRoomDetailCallback {
    /**
     * Callback to handle the redirect URL for a streaming room.
     *
     * @param url The received redirect URL.
     */
    fun onReceivedRedirectUrl(url: String)
}
