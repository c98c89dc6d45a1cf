/*
 * Two-outcome callback: onSuccess receives a list of WLKStreamingRoom, onFailure receives a
 * WLKError.
 */
package com.elterix.weomnilivekit.interfaces

import com.elterix.weomnilivekit.models.WLKError
import com.elterix.weomnilivekit.models.WLKStreamingRoom

interface WLKStreamingRoomListCallback {
    fun onSuccess(rooms: List<WLKStreamingRoom>)
    fun onFailure(error: WLKError)
}
