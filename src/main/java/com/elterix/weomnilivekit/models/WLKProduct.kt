package com.elterix.weomnilivekit.models

/**
 * Details: Model for a product listed in a streaming room.
 */
data class WLKProduct(
    val id: String
)
