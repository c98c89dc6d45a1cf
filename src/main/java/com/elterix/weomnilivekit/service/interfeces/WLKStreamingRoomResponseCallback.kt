/*
 * Callback that receives a single streaming room on success, or a WLKError through onFailure.
 */
package com.elterix.weomnilivekit.service.interfeces

import com.elterix.weomnilivekit.models.WLKStreamingRoom

internal interface WLKStreamingRoomResponseCallback : WLKResponseCallback {
	fun onSuccess(rooms: WLKStreamingRoom)
}
