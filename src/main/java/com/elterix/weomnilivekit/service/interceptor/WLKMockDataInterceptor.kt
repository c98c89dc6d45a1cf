/*
 * Answers room list and room detail requests with JSON fixtures read from the classpath under
 * mock/, so no network call is made. chain.proceed is never called, so nothing after this
 * interceptor runs. Each matched request gets a 200 HTTP/1.0 response with the fixture as its JSON
 * body. Any other path throws.
 */
package com.elterix.weomnilivekit.service.interceptor

import java.io.BufferedReader
import java.io.InputStreamReader
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

internal class WLKMockDataInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        return mock(chain)
    }

    // Answers requests with bundled JSON fixtures instead of hitting the network
    private fun mock(chain: Interceptor.Chain): Response {
        // Stripping the fixed base address leaves a relative path such as
        // shop/api/projects/7/viewer/rooms/42 to match against.
        val apiUrl = chain.request().url.toUri().toString()
		.replace("https://api-alpha.sample-platform.example/", "")
        val fileString: String

        // Room details URLs go on past "/viewer/rooms/" and get the one-room fixture; room list
        // paths get the list fixture.
        if (apiUrl.contains("/viewer/rooms/")) {
            fileString = getStringFromFile("streaming/streaming_mock_get_room_detail.json")
        } else if (apiUrl.contains("/viewer/rooms")) {
            fileString = getStringFromFile("streaming/streaming_mock_get_room_list.json")
        } else {
            throw IllegalAccessError("WLK not provide in mock")
        }
        val responseBody = fileString.toResponseBody(
            "application/json".toMediaTypeOrNull()
        )

        return Response.Builder()
            .code(200)
            .message(fileString)
            .request(chain.request())
            .protocol(Protocol.HTTP_1_0)
            .body(responseBody)
            .addHeader("content-type", "application/json")
            .build()
    }

    /**
     * Reads the resource line by line and appends a newline after each line, so the text always
     * ends with one. A missing resource gives an empty string instead of an exception.
     */
    private fun getStringFromFile(filePath: String): String {
        val inputStream = javaClass.classLoader
                ?.getResourceAsStream("mock/$filePath")
        if (inputStream != null) {
            val reader = BufferedReader(InputStreamReader(inputStream))
            val sb = StringBuilder()
            var line: String?
            while (reader.readLine().also { line = it } != null) {
                sb.append(line).append("\n")
            }
            reader.close()
            return sb.toString()
        }

        return ""
    }
}
