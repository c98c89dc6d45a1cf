/*
 * Adds a success path to the failure callback; it receives a non-null list of streaming rooms.
 */
package com.elterix.weomnilivekit.service.response

import com.elterix.weomnilivekit.models.WLKStreamingRoom

interface WLKStreamingRoomListResponseCallback : WLKResponseCallback {
    fun onSuccess(rooms: List<WLKStreamingRoom>)
}
