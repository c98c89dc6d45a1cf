/*
 * Gson error model: JSON "error" fills title and "error_description" fills message, and both stay
 * nullable.
 */
package com.elterix.weomnilivekit.models

import com.google.gson.annotations.SerializedName

data class WLKError(
    @SerializedName("error")
    val title: String? = null,
    @SerializedName("error_description")
    val message: String? = null
)
