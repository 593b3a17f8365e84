/*
 * Opens the in-app web screen with a title and URL; a null URL is passed along as it is.
 */
package com.utils

import android.content.Context
import android.content.Intent
import com.webview.activity.WebViewActivity

object TaoShopHelper {
    fun openWebView(c: Context, title: String, url: String?) =
        c.startActivity(Intent(c, WebViewActivity::class.java).putExtra("title", title).putExtra("url", url))
}
