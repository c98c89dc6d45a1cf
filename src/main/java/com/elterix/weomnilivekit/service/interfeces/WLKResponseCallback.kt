/*
 * Base failure hook shared by the room callbacks, which report errors as WLKError.
 */
package com.elterix.weomnilivekit.service.interfeces

import com.elterix.weomnilivekit.models.WLKError

internal interface WLKResponseCallback {
    fun onFailure(error: WLKError)
}
