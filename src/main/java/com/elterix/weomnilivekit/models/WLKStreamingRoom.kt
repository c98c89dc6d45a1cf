package com.elterix.weomnilivekit.models

import com.elterix.weomnilivekit.models.enum_.WLKStreamingRoomStatus

/**
 * Room model shown by the list and detail callbacks. Every field is non-null with no default, so
 * every value must be supplied when building one. Status uses WLKStreamingRoomStatus; products are
 * WLKProduct objects while promotedProducts hold plain strings.
 */
data class WLKStreamingRoom(
    val id: String,                        // Room unique id
    val user: String,                      // Room user
    val title: String,                     // Room title
    val description: String,               // Room description
    val numOfView: Int,                    // Number of viewers
    val status: WLKStreamingRoomStatus,    // Room livestream status
    val thumbnailUrl: String,              // Room thumbnail image
    val logoUrl: String,                   // Room logo image
    val hlsUrl: String,                    // Room hls playback url
    val products: List<WLKProduct>,        // Room products
    val promotedProducts: List<String>,    // Room promoted products
    val shopLink: String                   // Room shop link
)
