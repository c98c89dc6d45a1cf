/*
 * Failure case of Result. Using Nothing as the value type lets it fit any Result<V, E>.
 */
package com.elterix.weomnilivekit.utils

data class Err<out E>(val error: E) : Result<Nothing, E>()
