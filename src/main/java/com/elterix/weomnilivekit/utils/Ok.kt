/*
 * Success case of Result. Using Nothing as the error type lets it fit any Result<V, E>.
 */
package com.elterix.weomnilivekit.utils

data class Ok<out V>(val value: V) : Result<V, Nothing>()
