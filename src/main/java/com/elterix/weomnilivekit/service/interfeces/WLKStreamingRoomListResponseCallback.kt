/*
 * Callback that receives a list of streaming rooms on success, plus the inherited onFailure.
 */
package com.elterix.weomnilivekit.service.interfeces

import com.elterix.weomnilivekit.models.WLKStreamingRoom

internal interface WLKStreamingRoomListResponseCallback : WLKResponseCallback {
    fun onSuccess(rooms: List<WLKStreamingRoom>)
}
