/*
 * A base callback with only a failure path, where the throwable and the message may each be null.
 */
package com.elterix.weomnilivekit.service.response

interface WLKResponseCallback {
    fun onFailure(t: Throwable?, message: String?)
}
