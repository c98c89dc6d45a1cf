/*
 * Turns a nullable value into Ok, or into an Err built from error only when the value is null.
 */
@file:JvmName("ResultKt")

package com.elterix.weomnilivekit.utils

internal inline fun <V : Any, E> V?.toResultOr(error: () -> E) = when (this) {
	null -> Err(error())
	else -> Ok(this)
}
