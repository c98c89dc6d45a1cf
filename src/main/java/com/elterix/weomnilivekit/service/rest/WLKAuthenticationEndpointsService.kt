/*
 * Retrofit declaration of the OAuth token request. It is a form-encoded POST to uaa/oauth/token
 * that sends the grant type, client id and client secret, and returns a Call yielding a
 * WLKAccessToken.
 */
package com.elterix.weomnilivekit.service.rest

import com.elterix.weomnilivekit.models.WLKAccessToken
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

internal interface WLKAuthenticationEndpointsService {
    @FormUrlEncoded
    @POST("uaa/oauth/token")
    fun retrieveCredentialsToken(
        @Field("grant_type") grantType: String,
        @Field("client_id") clientId: String,
        @Field("client_secret") clientSecret: String
    ): Call<WLKAccessToken>
}
