package com.elterix.weomnilivekit.service

import android.util.Base64
import com.elterix.weomnilivekit.WLKConfiguration
import com.elterix.weomnilivekit.models.WLKAccessToken
import com.elterix.weomnilivekit.service.interceptor.AuthTokenInterceptor
import com.elterix.weomnilivekit.service.interceptor.RefreshTokenInterceptor
import com.elterix.weomnilivekit.service.rest.WLKAuthenticationEndpointsService
import com.elterix.weomnilivekit.service.rest.WLKStreamingEndpointsService
import com.elterix.weomnilivekit.utils.GsonProvider

/**
 * An internal service class for providing access to network endpoints and resources.
 *
 * This class encapsulates the network service logic for interacting with external resources such as
 * authentication and streaming endpoints required for the WeOmni live-streaming functionality.
 *
 * @constructor Creates a new instance of [WeOmniService] with the specified [WLKConfiguration].
 *
 * @param wlkConfiguration The configuration used to set up the network service.
 */
internal class WeOmniService(val wlkConfiguration: WLKConfiguration) {

    /**
     * Logging tag; currently unused in this class.
     */
    private val tag = WeOmniService::class.java.simpleName

    /**
     * Service for handling authentication-related network requests.
     */
    val authenticationEndpointsService: WLKAuthenticationEndpointsService = makeWLKAuthEndpointService(wlkConfiguration)

    /**
     * Service for handling live-streaming-related network requests.
     */
    val streamingEndpointsService: WLKStreamingEndpointsService = makeWLKStreamingEndpointService(wlkConfiguration)

    /**
     * Holds the current authentication token.
     */
    private var wlkToken: WLKAccessToken? = null

    /**
     * Encodes the client ID and client secret into a Base64 string.
     *
     * @param clientId The client ID.
     * @param clientSecret The client secret.
     * @return A Base64 encoded string in the format `clientId:clientSecret`.
     */
    private fun encodeClient(clientId: String, clientSecret: String): String {
        // Example: clientId "a" and clientSecret "b" give "a:b", encoded to "YTpi".
        val credentials = "$clientId:$clientSecret"
        // NO_WRAP keeps the result on one line, since a line break inside an HTTP header value
        // would corrupt it.
        return Base64.encodeToString(credentials.toByteArray(), Base64.NO_WRAP)
    }

    /**
     * Creates and configures the Retrofit service for authentication.
     *
     * @param configuration The configuration for setting up the Retrofit service.
     * @return A configured instance of [WLKAuthenticationEndpointsService].
     */
    private fun makeWLKAuthEndpointService(configuration: WLKConfiguration): WLKAuthenticationEndpointsService {
        // The Basic credential is computed once here, not per request.
        val encodeToken = encodeClient(configuration.clientId, configuration.clientSecret)
        return ServiceFactory.createRetrofit(
            baseUrl = configuration.baseUrl,
            okHttpClient = ServiceFactory.createAuthTokenOkHttpClient(
                isDebug = configuration.isDebug,
                tokenInterceptor = AuthTokenInterceptor("Basic $encodeToken")
            ),
            gson = GsonProvider.getInstance().gson
        ).create(WLKAuthenticationEndpointsService::class.java)
    }

    /**
     * Creates and configures the Retrofit service for live streaming.
     *
     * @param configuration The configuration for setting up the Retrofit service.
     * @return A configured instance of [WLKStreamingEndpointsService].
     */
    private fun makeWLKStreamingEndpointService(configuration: WLKConfiguration): WLKStreamingEndpointsService {
        return ServiceFactory.createRetrofit(
            baseUrl = configuration.baseUrl,
            okHttpClient = ServiceFactory.createRefreshTokenIfNeededOkHttpClient(
                isDebug = configuration.isDebug,
                isNeedMock = configuration.isNeededMock,
                refreshTokenInterceptor = RefreshTokenInterceptor(this@WeOmniService)
            ),
            gson = GsonProvider.getInstance().gson
        ).create(WLKStreamingEndpointsService::class.java)
    }

    /**
     * Sets the current authentication token.
     *
     * @param wlkToken The token to be set for authenticated requests.
     */
    fun setAccessToken(wlkToken: WLKAccessToken) {
        // Replaces any earlier token; requests already built keep the header they were given.
        this.wlkToken = wlkToken
    }

    /**
     * Retrieves the current access token, including the "Bearer" prefix.
     *
     * @return A string representing the access token in the format `Bearer <token>`.
     */
    fun getAccessToken(): String = "Bearer ${wlkToken?.accessToken}"
}
