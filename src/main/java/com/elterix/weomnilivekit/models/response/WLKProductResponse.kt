/*
 * Turns a parsed product id into a product; null becomes an empty id.
 */
package com.elterix.weomnilivekit.models.response

import com.elterix.weomnilivekit.models.WLKProduct

data class WLKProductResponse(
    val id: String?
) {
    fun asProduct() = WLKProduct(
        id = id ?: ""
    )
}
