/*
 * Adds a fixed Authorization value, supplied once at construction, to every request that passes
 * through this OkHttp chain, then lets it proceed.
 */
package com.elterix.weomnilivekit.service.interceptor

import okhttp3.Interceptor
import okhttp3.Response

internal class AuthTokenInterceptor(
    private val authStr: String,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val oldRequest = chain.request()
        val request = oldRequest.newBuilder()
            .addHeader("Authorization", authStr)
            .build()
        return chain.proceed(request)
    }
}
