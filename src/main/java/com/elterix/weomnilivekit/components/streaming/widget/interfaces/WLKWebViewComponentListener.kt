package com.elterix.weomnilivekit.components.streaming.widget.interfaces

/**
 * Receives URLs detected by the web view component.
 */
interface WLKWebViewComponentListener {
    /**
     * Called when a URL is detected by the web view component.
     *
     * @param url The detected URL.
     */
    fun onDetectWebView(url: String)
}
