package com.elterix.weomnilivekit.service

import com.elterix.weomnilivekit.models.response.WLKRoomResponse
import com.elterix.weomnilivekit.service.interfeces.WLKStreamingRoomListResponseCallback
import com.elterix.weomnilivekit.service.interfeces.WLKStreamingRoomResponseCallback
import com.elterix.weomnilivekit.utils.Err
import com.elterix.weomnilivekit.utils.Ok
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A service to manage WeOmni streaming rooms, allowing the client
 * to retrieve a list of available rooms and details of a specific room.
 */
internal class WeOmniStreamingService(private val service: WeOmniService) {

    /**
     * Retrieves a list of available streaming rooms.
     *
     * @param value The search value to filter rooms by; ignored when blank.
     * @param page The page number for pagination.
     * @param size The number of rooms to return per page.
     * @param customParams Custom parameters for filtering rooms; keys should not include the `.equals` suffix.
     * @param callback The callback to handle the asynchronous result:
     *   - `onSuccess` - A list of room details if the operation succeeds.
     *   - `onFailure` - An error message if the operation fails.
     */
    fun getRoomList(value: String?, page: Int?, size: Int?, customParams: HashMap<String, String>?, callback: WLKStreamingRoomListResponseCallback) {
        // Each key gains the ".equals" suffix, e.g. {"category": "x"} becomes {"category.equals":
        // "x"}; null customParams sends no extra params.
        val params: Map<String, String> = customParams?.mapKeys { "${it.key}.equals" } ?: HashMap()
        service.streamingEndpointsService
                .getRoomList(service.getAccessToken(), service.wlkConfiguration.projectId, value.takeIf { !it.isNullOrBlank() }, page, size, params)
                .enqueue(object : Callback<List<WLKRoomResponse>> {
                    override fun onResponse(call: Call<List<WLKRoomResponse>>, response: Response<List<WLKRoomResponse>>) {
                        val result = responseParser(response)
                        // Result is either Ok or Err, so exactly one callback branch runs per
                        // response.
                        if (result is Ok) {
                            // Converts each response item in order; an empty list yields an empty
                            // list via onSuccess.
                            val wlkRooms = result.value.map { it.asWLKRoom() }
                            callback.onSuccess(wlkRooms)
                        } else if (result is Err) {
                            responseErrorHandler(result.error, callback)
                        }
                    }
                    override fun onFailure(call: Call<List<WLKRoomResponse>>, t: Throwable) {
                        // Transport failures such as IOException are reported to the callback as
                        // the no-internet message.
                        t.printStackTrace()
                        responseErrorHandler(t, callback)
                    }
                })
    }

    /**
     * Retrieves the details of a specific room by its unique Id.
     *
     * @param roomId The unique Id of the room to retrieve.
     * @param callback The callback to handle the asynchronous result:
     *   - `onSuccess` - The room details if the operation succeeds.
     *   - `onFailure` - An error message if the operation fails.
     */
    fun getRoomDetail(roomId: String, callback: WLKStreamingRoomResponseCallback) {
        service.streamingEndpointsService
                .getRoomDetails(service.getAccessToken(), service.wlkConfiguration.projectId, roomId)
                .enqueue(object : Callback<WLKRoomResponse> {
                    override fun onResponse(call: Call<WLKRoomResponse>, response: Response<WLKRoomResponse>) {
                        val result = responseParser(response)
                        if (result is Ok) {
                            // Successful responses reaching here always have a non-null body,
                            // guaranteed by responseParser.
                            callback.onSuccess(result.value.asWLKRoom())
                        } else if (result is Err) {
                            responseErrorHandler(result.error, callback)
                        }
                    }
                    override fun onFailure(call: Call<WLKRoomResponse>, t: Throwable) {
                        t.printStackTrace()
                        // Non-IO failures such as cancellation fall through to the generic error
                        // message.
                        responseErrorHandler(t, callback)
                    }
                })
    }
}
