/*
 * Wraps a WLKError in an Exception so it can travel inside Err.
 */
package com.elterix.weomnilivekit.service

import com.elterix.weomnilivekit.models.WLKError

internal class ResponseParserException(val error: WLKError) : Exception()
