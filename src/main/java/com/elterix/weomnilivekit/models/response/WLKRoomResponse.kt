/*
 * Holds a room as Gson parses it, where any field may be missing and thus null, and turns it into
 * a streaming room in one pass. Missing strings become empty, a missing view count becomes zero,
 * missing lists become empty, and each product goes through its own conversion.
 */
package com.elterix.weomnilivekit.models.response

import com.elterix.weomnilivekit.models.WLKStreamingRoom
import com.elterix.weomnilivekit.utils.toRoomStatus
import com.google.gson.annotations.SerializedName

data class WLKRoomResponse(
    @SerializedName("id")
    val id: String?,
    @SerializedName("user")
    val user: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("description")
    val description: String?,
    @SerializedName("numOfView")
    val numOfView: Int?,
    @SerializedName("status")
    val status: String?,
    @SerializedName("thumbnailUrl")
    val thumbnailUrl: String?,
    @SerializedName("logoUrl")
    val logoUrl: String?,
    @SerializedName("hlsUrl")
    val hlsUrl: String?,
    @SerializedName("products")
    val products: List<WLKProductResponse>?,
    @SerializedName("promotedProducts")
    val promotedProducts: List<String>?,
    @SerializedName("shopLink")
    val shopLink: String?
) {

    /**
     * The status string, even when null, goes to toRoomStatus unchanged, and promoted products
     * stay plain strings instead of being converted like products.
     */
    fun asWLKRoom() = WLKStreamingRoom(
        id = id ?: "",
        user = user ?: "",
        title = title ?: "",
        description = description ?: "",
        numOfView = numOfView ?: 0,
        status = status.toRoomStatus(),
        thumbnailUrl = thumbnailUrl ?: "",
        logoUrl = logoUrl ?: "",
        hlsUrl = hlsUrl ?: "",
        products = products?.map { it.asProduct() } ?: listOf(),
        promotedProducts = promotedProducts ?: listOf(),
        shopLink = shopLink ?: ""
    )
}
