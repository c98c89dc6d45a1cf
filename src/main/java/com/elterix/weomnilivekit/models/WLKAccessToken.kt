/*
 * Gson model for a token response using OAuth 2.0 field names; @SerializedName maps the snake_case
 * JSON keys onto camelCase properties.
 */
package com.elterix.weomnilivekit.models

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so Kotlin generates a no-arg constructor and JSON keys that are
 * absent keep an empty string or zero.
 */
data class WLKAccessToken(
    @SerializedName("access_token")
    val accessToken: String = "",
    @SerializedName("token_type")
    val tokenType: String = "",
    @SerializedName("expires_in")
    val expiresIn: Long = 0,
    @SerializedName("scope")
    val scope: String = "",
    @SerializedName("iat")
    val iat: Long = 0,
    @SerializedName("jti")
    val jti: String = ""
)
