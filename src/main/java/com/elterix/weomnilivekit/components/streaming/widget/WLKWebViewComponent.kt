/*
 * Hosts a WebView with a progress bar, in a FrameLayout that inflates its own layout. create()
 * must be called before anything else because it sets the lateinit url and callback; it shows the
 * spinner, installs the WebViewClient, enables JavaScript and DOM storage and loads the url.
 * Navigations the page requests are cancelled and their URLs handed to the listener instead, so
 * the view keeps showing the first page, and the spinner hides when a page finishes.
 */
package com.elterix.weomnilivekit.components.streaming.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar

import com.elterix.weomnilivekit.R
import com.elterix.weomnilivekit.components.streaming.widget.interfaces.WLKWebViewComponentListener

class WLKWebViewComponent (context: Context, attributeSet: AttributeSet?) : FrameLayout(context, attributeSet){

    private val TAG = javaClass.simpleName

    private lateinit var url: String

    private lateinit var callback: WLKWebViewComponentListener

    private val webView by lazy { findViewById<WebView>(R.id.webView) }

    private val progressLoading by lazy { findViewById<ProgressBar>(R.id.progressLoading) }

    init {
        setup()
    }

    private fun setup() {
        inflate(context, R.layout.wlk_view_webview_component, this)
    }

    fun create(url: String, callback: WLKWebViewComponentListener) {
        loadingIndicator(true)
        this.callback = callback
        this.url = url
        // The client is installed before initWebView calls loadUrl so it receives the callbacks
        // for the first page.
        initWebViewInteraction()
        initWebView()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        webView.apply {
            webChromeClient = WebChromeClient()
            settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                // Wide viewport plus overview mode lays the page out at its viewport width and
                // zooms out to fit the view.
                useWideViewPort = true
                loadWithOverviewMode = true
            }
        }
        webView.loadUrl(url)

    }

    private fun initWebViewInteraction() {
        webView.apply {

            webViewClient = object : WebViewClient() {

                override fun onPageFinished(view: WebView, url: String) {
                    Log.d(TAG, "onPageFinished: $url")
                    loadingIndicator(false)
                    // Clearing history after each load leaves no entries for back navigation.
                    view.clearHistory()
                }

                override fun onPageStarted(
                    view: WebView?,
                    url: String?,
                    favicon: Bitmap?
                ) {
                    super.onPageStarted(view, url, favicon)
                }

                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {
                    // Logs the component's own url field, not the URL being requested.
                    Log.d(TAG, "shouldOverrideUrlLoading: ${this@WLKWebViewComponent.url}")
                    // Returning true cancels the navigation; with a null request the string "null"
                    // is passed to the callback.
                    callback.onDetectWebView(request?.url.toString())
                    return true
                }

                override fun onReceivedError(
                    view: WebView,
                    request: WebResourceRequest,
                    error: WebResourceError
                ) {
                    // Load errors are only logged; the listener is not told and the spinner state
                    // is not changed here.
                    Log.d(TAG, "onReceivedError: $error")
                }

            }
        }
    }

    fun loadingIndicator(show:Boolean) {
        // INVISIBLE keeps the bar's space in the layout rather than removing it.
        progressLoading.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

}
