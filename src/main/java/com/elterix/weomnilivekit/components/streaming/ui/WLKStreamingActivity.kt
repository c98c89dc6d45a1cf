/*
 * Builds a room's live page address from the kit's base web view address and the starting intent's
 * project, room, user and display name extras, then loads it in the layout's web view component.
 * Every link that component reports comes back to onDetectWebView: a close link finishes the
 * screen, and a redirect link hands the rest of its address to the callback kept in WLKPassing.
 */
package com.elterix.weomnilivekit.components.streaming.ui

import android.app.Activity
import android.os.Bundle
import com.elterix.weomnilivekit.R
import com.elterix.weomnilivekit.components.streaming.widget.WLKWebViewComponent
import com.elterix.weomnilivekit.components.streaming.widget.interfaces.WLKWebViewComponentListener
import com.elterix.weomnilivekit.utils.WLKConstants
import com.elterix.weomnilivekit.utils.WLKPassing
import com.elterix.weomnilivekit.utils.createUrlWebView

/**
 * Shows a room's live page, started by WeOmniLiveKit.openVideoStreaming with the kit and the
 * callback left in WLKPassing.
 */
class WLKStreamingActivity : Activity(), WLKWebViewComponentListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wlk_activity_streaming)

        val kit = WLKPassing.weomnilivekit
        // A missing extra becomes an empty string rather than null, so the address is still built.
        val url = kit.createUrlWebView(
            kit.configuration.baseWebViewUrl,
            intent.getStringExtra(WLKConstants.EXTRA_PROJECT_ID).orEmpty(),
            intent.getStringExtra(WLKConstants.EXTRA_ROOM_ID).orEmpty(),
            intent.getStringExtra(WLKConstants.EXTRA_USER_ID).orEmpty(),
            intent.getStringExtra(WLKConstants.EXTRA_DISPLAY_NAME).orEmpty()
        )
        // Passing this screen as listener routes every link the page opens to onDetectWebView.
        findViewById<WLKWebViewComponent>(R.id.wlk_streaming_web_view_component).create(url, this)
    }

    override fun onDetectWebView(url: String) {
        if (url.startsWith(WLKConstants.WLK_WEBVIEW_DETECT_CLOSE)) {
            finish()
        } else if (url.startsWith(WLKConstants.WLK_WEBVIEW_DETECT_LINK)) {
            // With no callback set the redirect is dropped; a link matching neither prefix is
            // ignored and the screen stays open.
            WLKPassing.wlkStreamingCallback?.onReceivedRedirectUrl(url.removePrefix(WLKConstants.WLK_WEBVIEW_DETECT_LINK))
        }
    }
}
