/*
 * Two-outcome callback: onSuccess receives one WLKStreamingRoom, onFailure receives a WLKError.
 */
package com.elterix.weomnilivekit.interfaces

import com.elterix.weomnilivekit.models.WLKError
import com.elterix.weomnilivekit.models.WLKStreamingRoom

interface StreamingRoomDetailCallback {
    fun onSuccess(rooms: WLKStreamingRoom)
    fun onFailure(error: WLKError)
}
