/*
 * Shows a page in a JavaScript-enabled WebView under the title extra; a missing url extra loads an
 * empty string. Back walks the page history before it closes the screen. The companion drops all
 * cookies and the WebView cache, which is shared by the whole app, so a throwaway WebView is
 * enough to clear it.
 */
package com.webview.activity

import android.app.Activity
import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import com.jiameng.App
import com.jiameng.R
import kotlinx.android.synthetic.main.activity_web_view.*

/** Shows the "title" extra and loads the "url" extra. */
class WebViewActivity : Activity() {
    companion object {
        fun clearWebViewCache() {
            CookieManager.getInstance().removeAllCookies(null)
            WebView(App.instance).clearCache(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        centerText.text = intent.getStringExtra("title")
        webView.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps link taps inside this view rather than opening a browser.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }
}
