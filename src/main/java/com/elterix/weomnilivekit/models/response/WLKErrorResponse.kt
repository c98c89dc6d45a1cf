/*
 * Holds a Gson-parsed error body; both fields are nullable because either JSON key may be absent.
 */
package com.elterix.weomnilivekit.models.response

import com.google.gson.annotations.SerializedName

data class WLKErrorResponse(
    @SerializedName("error") val title: String?,
    @SerializedName("error_description") val message: String?
)
