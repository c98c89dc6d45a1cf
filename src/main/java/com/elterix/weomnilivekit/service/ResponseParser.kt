/*
 * Turns a Retrofit response into Ok with its body or into Err holding a ResponseParserException
 * with a WLKError, and turns any throwable into a WLKError passed to a callback. The exception
 * inside an Err from responseParser is meant for responseErrorHandler, which hands a parsed
 * WLKError to onFailure as it is and gives I/O and other throwables fixed messages.
 */
package com.elterix.weomnilivekit.service

import com.elterix.weomnilivekit.models.WLKError
import com.elterix.weomnilivekit.service.interfeces.WLKResponseCallback
import com.elterix.weomnilivekit.utils.Err
import com.elterix.weomnilivekit.utils.GsonProvider
import com.elterix.weomnilivekit.utils.Ok
import com.elterix.weomnilivekit.utils.Result
import java.io.IOException
import retrofit2.Response

internal fun <T> responseParser(response: Response<T>?): Result<T, Exception> {
    if (response == null)
        return Err(ResponseParserException(WLKError(title = "responseParser: response is null")))

    return when {
        response.isSuccessful -> {
            response.body()?.let { Ok(value = it) } ?:
                Err(ResponseParserException(WLKError("responseParser: isSuccessful but body is null")))
        }
        // Reached only for failed responses, and with no error body there is nothing to parse.
        response.errorBody() == null-> { // and now response.isSuccessful is false
            Err(ResponseParserException(WLKError("error and missing error body")))
        }
        else -> {
            return try {
                val gson = GsonProvider.getInstance().gson
                val wlkError = gson.fromJson(response.errorBody()?.string(), WLKError::class.java)
                Err(ResponseParserException(wlkError))
            } catch (e: Exception) {
                Err(ResponseParserException(WLKError("error: ${response.errorBody()}")))
            }
        }
    }
}

/**
 * Callback defaults to null, and then every branch does nothing.
 */
internal fun responseErrorHandler(t: Throwable, callback: WLKResponseCallback? = null) {
    when (t) {
        is ResponseParserException -> callback?.onFailure(t.error)
        is IOException -> {
            // no internet connection
            callback?.onFailure(WLKError(title = "No internet, Please try again"))
        }
        else -> {
            // Default: we don't know
            callback?.onFailure(WLKError(title = "An error occurred. Please try again."))
        }
    }
}
