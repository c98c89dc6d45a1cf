/*
 * Holds compile-time string constants: API and web view base addresses for each environment, keys
 * for extras, and native-scheme marker strings.
 */
package com.elterix.weomnilivekit.utils

object WLKConstants {

    /**
     * @constants url for api
     */
    const val WLK_DOMAIN_URL_ALPHA = "https://alpha-platform.shop-test.example/"
    const val WLK_DOMAIN_URL_STAGING = "https://platform.shop-test.example/"
    const val WLK_DOMAIN_URL_PRODUCTION = "https://platform.shop.example/"
    /**
     * The mock API address is the same string as the alpha one.
     */
    const val WLK_DOMAIN_URL_MOCK = "https://alpha-platform.shop-test.example/"

    const val WLK_WEBVIEW_URL_ALPHA = "https://alpha-live.shop-test.example/"
    const val WLK_WEBVIEW_URL_STAGING = "https://stg-live.shop-test.example"
    const val WLK_WEBVIEW_URL_PRODUCTION = "https://live.shop.example"
    /**
     * The mock web view address is likewise the same string as its alpha counterpart.
     */
    const val WLK_WEBVIEW_URL_MOCK = "https://alpha-live.shop-test.example/"

    /**
     * Each extra key's value equals its constant's name.
     */
    const val EXTRA_ROOM_ID = "EXTRA_ROOM_ID"
    const val EXTRA_DISPLAY_NAME = "EXTRA_DISPLAY_NAME"
    const val EXTRA_USER_ID = "EXTRA_USER_ID"
    const val EXTRA_PROJECT_ID = "EXTRA_PROJECT_ID"

    const val WLK_WEBVIEW_DETECT_CLOSE = "native://close"
    /**
     * This marker ends with "link=", so the link value comes right after it.
     */
    const val WLK_WEBVIEW_DETECT_LINK = "native://redirect?link="
    const val WLK__WEBVIEW_DETECT_EQUAL = "="
}
