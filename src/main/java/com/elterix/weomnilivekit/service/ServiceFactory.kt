/*
 * Builds OkHttp clients and the Retrofit instance for the network services. One client is built
 * around AuthTokenInterceptor, another around RefreshTokenInterceptor with an optional mock-data
 * interceptor, and a third has neither. Every client has 30-second connect and read timeouts, plus
 * BODY-level logging in debug mode. createRetrofit then binds a base URL, one of these clients and
 * a Gson converter.
 */
package com.elterix.weomnilivekit.service

import com.elterix.weomnilivekit.service.interceptor.AuthTokenInterceptor
import com.elterix.weomnilivekit.service.interceptor.RefreshTokenInterceptor
import com.elterix.weomnilivekit.service.interceptor.WLKMockDataInterceptor
import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal object ServiceFactory {

    /**
     * The given Gson is the only converter registered, so it handles both request and response
     * bodies.
     */
    fun createRetrofit(baseUrl: String, okHttpClient: OkHttpClient, gson: Gson): Retrofit {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(okHttpClient)
            .build()
    }

    fun createAuthTokenOkHttpClient(isDebug: Boolean, tokenInterceptor: AuthTokenInterceptor): OkHttpClient {
        val okHttpClient = OkHttpClient.Builder()
            .addInterceptor(tokenInterceptor)
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
        // Logging is a network interceptor, so it sees the request after application interceptors
        // such as tokenInterceptor have run, which is why the Authorization header is redacted
        // here.
        if (isDebug) {
            val interceptor = HttpLoggingInterceptor().apply {
                level = HttpLoggingInterceptor.Level.BODY
                // keep client credentials out of the debug log
                redactHeader("Authorization")
            }
            okHttpClient.addNetworkInterceptor(interceptor)
        }
        return okHttpClient.build()
    }

    fun createRefreshTokenIfNeededOkHttpClient(isDebug: Boolean, isNeedMock: Boolean, refreshTokenInterceptor: RefreshTokenInterceptor): OkHttpClient {
        val okHttpClient = OkHttpClient.Builder()
            .addInterceptor(refreshTokenInterceptor)
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
        // Application interceptors run in the order they are added, so the mock interceptor runs
        // after refreshTokenInterceptor.
        if (isNeedMock) {
            okHttpClient.addInterceptor(WLKMockDataInterceptor())
        }
        if (isDebug) {
            val interceptor = HttpLoggingInterceptor().apply {
                level = HttpLoggingInterceptor.Level.BODY
                // keep access tokens out of the debug log
                redactHeader("Authorization")
            }
            okHttpClient.addNetworkInterceptor(interceptor)
        }
        return okHttpClient.build()
    }

    fun createDefaultOkHttpClient(isDebug: Boolean): OkHttpClient {
        val okHttpClient = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
        // This client redacts no header, so every request header appears in the debug log.
        if (isDebug) {
            val interceptor = HttpLoggingInterceptor().apply {
                level = HttpLoggingInterceptor.Level.BODY
            }
            okHttpClient.addNetworkInterceptor(interceptor)
        }
        return okHttpClient.build()
    }
}
