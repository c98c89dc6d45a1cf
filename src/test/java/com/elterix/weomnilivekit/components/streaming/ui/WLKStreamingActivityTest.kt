/*
 * Checks the live page screen and its web view component under Robolectric. openVideoStreaming
 * records an intent on the host, and that intent is then built into WLKStreamingActivity. Its web
 * view must load the room's address, and links opened in the page must either reach the redirect
 * callback or finish the screen. The second test drives WLKWebViewComponent directly on a plain
 * host activity.
 */
package com.elterix.weomnilivekit.components.streaming.ui

import android.app.Activity
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.ProgressBar
import com.elterix.weomnilivekit.R
import com.elterix.weomnilivekit.WLKConfiguration
import com.elterix.weomnilivekit.WLKEnvironment
import com.elterix.weomnilivekit.components.streaming.widget.WLKWebViewComponent
import com.elterix.weomnilivekit.components.streaming.widget.interfaces.WLKWebViewComponentListener
import com.elterix.weomnilivekit.interfaces.WLKStreamingRoomDetailCallback
import com.elterix.weomnilivekit.models.response.WLKRoomResponse
import com.elterix.weomnilivekit.newKit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WLKStreamingActivityTest {

    /**
     * A plain activity as host; Robolectric records the intents it starts so the next one can be
     * read back.
     */
    private val host = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** Opens [url] in [webView] as a link on its page would. */
    private fun openLink(webView: WebView, url: String) = shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, object : WebResourceRequest {
        // Describes a tapped main-frame GET with no headers, as following a link on the page
        // would.
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    })

    @Test
    fun openVideoStreamingShowsTheRoomsLivePageAndFollowsItsNativeLinks() {
        val kit = newKit(WLKConfiguration("p1", "client", "secret", WLKEnvironment.STAGING))
        // A response with only an id still converts to a room, and r7 is the only room field the
        // address uses.
        val room = WLKRoomResponse("r7", null, null, null, null, null, null, null, null, null, null, null).asWLKRoom()
        val redirects = mutableListOf<String>()
        kit.openVideoStreaming(host, "p1", "u9", "Ann", room, object : WLKStreamingRoomDetailCallback {
            override fun onReceivedRedirectUrl(url: String) { redirects += url }
        })

        // Robolectric does not launch the started screen itself, so the recorded intent is built
        // into it here.
        val intent = shadowOf(host).nextStartedActivity
        val screen = Robolectric.buildActivity(WLKStreamingActivity::class.java, intent).setup().get()
        val webView = screen.findViewById<WebView>(R.id.webView)!!
        // The address joins project and room as p1-r7, then adds the user id and display name
        // given to openVideoStreaming and fixed tp and mode values.
        assertEquals("https://stg-live.vendor-test.example/rooms/p1-r7?userId=u9&displayName=Ann&tp=false&mode=native",
            shadowOf(webView).lastLoadedUrl)

        // A redirect link hands the address after its prefix to the callback and leaves the screen
        // open.
        openLink(webView, "native://redirect?link=https://shop.test/item/1")
        assertEquals(listOf("https://shop.test/item/1"), redirects)
        assertFalse(screen.isFinishing)
        // A close link finishes the screen.
        openLink(webView, "native://close")
        assertTrue(screen.isFinishing)
    }

    @Test
    fun webViewComponentLoadsTheUrlAndHandsEveryLinkToItsListener() {
        // Set as the host's content so it is attached to a window and laid out.
        val component = WLKWebViewComponent(host, null).also { host.setContentView(it) }
        val detected = mutableListOf<String>()
        component.create("https://live.test/page", object : WLKWebViewComponentListener {
            override fun onDetectWebView(url: String) { detected += url }
        })
        val webView = component.findViewById<WebView>(R.id.webView)!!
        val progress = component.findViewById<ProgressBar>(R.id.progressLoading)!!
        assertEquals("https://live.test/page", shadowOf(webView).lastLoadedUrl)
        // The component must turn on both JavaScript and DOM storage.
        assertTrue(webView.settings.javaScriptEnabled && webView.settings.domStorageEnabled)
        // The progress bar shows while the page loads.
        assertEquals(View.VISIBLE, progress.visibility)

        // Calls the client's page-finished hook as a finished load would.
        shadowOf(webView).webViewClient.onPageFinished(webView, "https://live.test/page")
        assertEquals(View.INVISIBLE, progress.visibility)
        // The component takes over every link, returning true, and reports it even when it is on
        // the same site.
        assertTrue(openLink(webView, "https://live.test/other"))
        assertEquals(listOf("https://live.test/other"), detected)
    }
}
