/*
 * Retries a request once after a 401 response. It fetches a new client-credentials token
 * synchronously through the service's authentication endpoint, stores it on the service, and
 * replays the original request with the new Authorization header. If the token call fails or
 * returns no body, the original 401 response is returned as is.
 */
package com.elterix.weomnilivekit.service.interceptor

import com.elterix.weomnilivekit.service.WeOmniService
import okhttp3.Interceptor
import okhttp3.Response

internal class RefreshTokenInterceptor(
    private val service: WeOmniService
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (response.code == 401) {
            val refreshTokenResponse = service
                .authenticationEndpointsService
                .retrieveCredentialsToken(
                    "client_credentials",
                    service.wlkConfiguration.clientId,
                    service.wlkConfiguration.clientSecret
                )
                .execute()

            val responseBody = refreshTokenResponse.body()
            if (responseBody != null && refreshTokenResponse.isSuccessful) {
                service.setAccessToken(responseBody)

                // header() replaces any Authorization value already on the request instead of
                // adding a second one.
                val newRequest = chain
                    .request()
                    .newBuilder()
                    .header("Authorization", service.getAccessToken())
                    .build()
                // The unauthorized response must be released before retrying on the same chain
                response.close()
                return chain.proceed(newRequest)
            }
        }
        return response
    }
}
