/*
 * Callback that delivers either a single WLKStreamingRoom on success or a WLKError on failure.
 */
package com.elterix.weomnilivekit.interfaces

import com.elterix.weomnilivekit.models.WLKError
import com.elterix.weomnilivekit.models.WLKStreamingRoom

interface WLKStreamingRoomByIdCallback {
    fun onSuccess(rooms: WLKStreamingRoom)

    fun onFailure(error: WLKError)
}
