/*
 * Public entry point that turns caller requests into service calls and hands the results back
 * through the caller's callbacks. Room list and room detail requests go to a streaming service,
 * which is built over a base service created from the current configuration. Each response
 * callback is passed on unchanged to the matching caller callback. Opening a stream first stores
 * this instance and the caller's callback in fields on WLKPassing. It then starts the streaming
 * activity with room, user, name and project extras, so the activity can reach both stored values.
 */
package com.elterix.weomnilivekit

import android.app.Activity
import android.content.Intent
import com.elterix.weomnilivekit.components.streaming.ui.WLKStreamingActivity
import com.elterix.weomnilivekit.interfaces.WLKStreamingRoomByIdCallback
import com.elterix.weomnilivekit.interfaces.WLKStreamingRoomDetailCallback
import com.elterix.weomnilivekit.interfaces.WLKStreamingRoomListCallback
import com.elterix.weomnilivekit.models.WLKError
import com.elterix.weomnilivekit.models.WLKStreamingRoom
import com.elterix.weomnilivekit.models.enum_.WLKStreamingRoomStatus
import com.elterix.weomnilivekit.service.WeOmniService
import com.elterix.weomnilivekit.service.WeOmniStreamingService
import com.elterix.weomnilivekit.service.interfeces.WLKStreamingRoomListResponseCallback
import com.elterix.weomnilivekit.service.interfeces.WLKStreamingRoomResponseCallback
import com.elterix.weomnilivekit.utils.WLKConstants
import com.elterix.weomnilivekit.utils.WLKPassing

class WeOmniLiveKit (
    wlkConfiguration: WLKConfiguration
): WLKPassing() {
    private var wlkConfiguration: WLKConfiguration = wlkConfiguration
    /**
     * Setting this rebuilds the base service first and then the streaming service on top of it, so
     * both follow the new configuration.
     */
    var configuration: WLKConfiguration
        get() = wlkConfiguration
        set(config) {
            this.wlkConfiguration = config
            this.service = WeOmniService(config)
            this.streamingService = WeOmniStreamingService(service)
        }
    private var service: WeOmniService = WeOmniService(wlkConfiguration)
    private var streamingService: WeOmniStreamingService = WeOmniStreamingService(service)

    // MARK: get streaming room list
    private fun getStreamingRoomList(
        status: List<WLKStreamingRoomStatus>? = null,
        page: Int? = null,
        size: Int? = null,
        customParams: HashMap<String, String>? = null,
        callback: WLKStreamingRoomListCallback
    ) {
        // Statuses are joined with commas using each status's string form, so a list [X, Y]
        // becomes "X,Y". A null list stays null, and an empty list becomes an empty string.
        val requestStatus = status?.joinToString(",")

        streamingService.getRoomList(
            value = requestStatus,
            page = page,
            size = size,
            customParams = customParams,
            callback = object : WLKStreamingRoomListResponseCallback {
                override fun onSuccess(rooms: List<WLKStreamingRoom>) {
                    callback.onSuccess(rooms)
                }

                override fun onFailure(error: WLKError) {
                    callback.onFailure(error)
                }
            }
        )
    }

    /**
     * The overloads fix which optional parameters reach getStreamingRoomList. Any parameter not
     * passed stays null and is left for the service to handle.
     */
    fun getStreamingRooms(callback: WLKStreamingRoomListCallback) = getStreamingRoomList(callback = callback)

    fun getStreamingRooms(status: List<WLKStreamingRoomStatus>, callback: WLKStreamingRoomListCallback) =
        getStreamingRoomList(status = status, callback = callback)

    fun getStreamingRooms(status: List<WLKStreamingRoomStatus>, customParams: HashMap<String, String>, callback: WLKStreamingRoomListCallback) =
        getStreamingRoomList(status = status, customParams = customParams, callback = callback)

    fun getStreamingRooms(status: List<WLKStreamingRoomStatus>, page: Int, size: Int, callback: WLKStreamingRoomListCallback) =
        getStreamingRoomList(status = status, page = page, size = size, callback = callback)

    /**
     * Arguments are passed by position, so their order must match getStreamingRoomList's parameter
     * order.
     */
    fun getStreamingRooms(status: List<WLKStreamingRoomStatus>, page: Int, size: Int, customParams: HashMap<String, String>, callback: WLKStreamingRoomListCallback) =
        getStreamingRoomList(status, page, size, customParams, callback)

    // MARK: get streaming room detail
    fun getStreamingRoomDetail(roomId: String, callback: WLKStreamingRoomByIdCallback) {
        // The service response is forwarded as is, and roomId is not checked here.
        streamingService.getRoomDetail(roomId = roomId, callback = object : WLKStreamingRoomResponseCallback {
            override fun onSuccess(rooms: WLKStreamingRoom) {
                callback.onSuccess(rooms)
            }

            override fun onFailure(error: WLKError) {
                callback.onFailure(error)
            }
        })
    }

    // MARK: open video streaming
    fun openVideoStreaming(
        activity: Activity,
        projectId: String,
        userId: String,
        displayName: String,
        room: WLKStreamingRoom,
        callback: WLKStreamingRoomDetailCallback
    ) {
        // Both values are set before startActivity so the launched activity can read this instance
        // and the callback. A later call replaces both values.
        WLKPassing.weomnilivekit = this
        WLKPassing.wlkStreamingCallback = callback
        val intent = Intent(activity, WLKStreamingActivity::class.java).apply {
            // Only the room id is passed, not the whole room object. The projectId argument is
            // sent exactly as given rather than taken from the configuration.
            putExtra(WLKConstants.EXTRA_ROOM_ID, room.id)
            putExtra(WLKConstants.EXTRA_DISPLAY_NAME, displayName)
            putExtra(WLKConstants.EXTRA_USER_ID, userId)
            putExtra(WLKConstants.EXTRA_PROJECT_ID, projectId)
        }

        activity.startActivity(intent)
    }
}
