/*
 * Sealed success-or-failure type. Its of function wraps a call and catches only Exception, so
 * Errors still propagate.
 */
package com.elterix.weomnilivekit.utils

sealed class Result<out V, out E> {

	companion object {
		inline fun <V> of(function: () -> V): Result<V, Exception> {
			return try {
				Ok(function())
			} catch (ex: Exception) {
				Err(ex)
			}
		}
	}
}
