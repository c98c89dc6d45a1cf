/*
 * Retrofit declarations for the room viewer API of one project. One GET lists rooms, and the other
 * fetches a single room by id. Each call takes its Authorization value as an argument.
 */
package com.elterix.weomnilivekit.service.rest

import com.elterix.weomnilivekit.models.response.WLKRoomResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

internal interface WLKStreamingEndpointsService {
    @GET("shop/api/projects/{projectId}/viewer/rooms")
    fun getRoomList(
        @Header("Authorization") authorization: String,
        @Path("projectId") projectId: String,
        @Query("status.in") value: String?,
        @Query("page") page: Int?,
        @Query("size") size: Int?,
        @QueryMap paramsMap: Map<String, String>?
    ): Call<List<WLKRoomResponse>>
	
	@GET("shop/api/projects/{projectId}/viewer/rooms/{roomId}")
	fun getRoomDetails(
		@Header("Authorization") authorization: String,
		@Path("projectId") projectId: String,
		@Path("roomId") roomId: String
	): Call<WLKRoomResponse>
}
