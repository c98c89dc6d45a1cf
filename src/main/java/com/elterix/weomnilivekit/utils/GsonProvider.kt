/*
 * Lazily creates one process-wide GsonProvider using double-checked locking. Its default Gson
 * instance is shared and can be replaced.
 */
package com.elterix.weomnilivekit.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder

internal class GsonProvider {
	var gson: Gson = GsonBuilder().create()

	companion object {
		@Volatile private var instance: GsonProvider? = null
		fun getInstance(): GsonProvider = instance ?: synchronized(this) {
			instance ?: GsonProvider().also { instance = it }
		}
	}
}
