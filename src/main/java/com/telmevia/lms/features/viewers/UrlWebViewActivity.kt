/*
 * Loads a page from the current server in a WebView, with the title and path taken from the
 * arguments. The page URL is the server's base URL with the path appended. A custom WebViewClient
 * sends link navigations, and resource requests made with a user gesture, to an external
 * ACTION_VIEW intent instead of keeping them in this WebView.
 */
package com.telmevia.lms.features.viewers

import android.content.Intent
import android.util.Log
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.navigation.navArgs
import com.telmevia.lms.App
import com.telmevia.lms.R
import com.telmevia.lms.common.ToolbarActivity
import kotlinx.android.synthetic.main.activity_html_view.*

class UrlWebViewActivity : ToolbarActivity(R.layout.activity_html_view ) {

    private val args : UrlWebViewActivityArgs by navArgs()

    override fun onContentReady() {
        setTitle(args.title)
        webView.settings.javaScriptEnabled = true
        webView.settings.databaseEnabled = true
        webView.settings.allowFileAccess = true
        webView.settings.setSupportZoom(true)

        webView.webViewClient = object : WebViewClient(){
            override fun shouldInterceptRequest(
                view: WebView?,
                request: WebResourceRequest
            ): WebResourceResponse? {
                Log.d("intercept", request.url.toString())
                // shouldInterceptRequest is called for each resource request. For gesture-flagged
                // ones it opens an external viewer, and returning null still lets the WebView load
                // the resource itself.
                if (request.hasGesture()){
                    val intent = Intent(Intent.ACTION_VIEW, request.url!!)
                    this@UrlWebViewActivity.startActivity(intent)
                    return null
                }
                return super.shouldInterceptRequest(view, request)
            }

            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                // Returning true stops the WebView from loading the URL. If no app handles the
                // URL, startActivity throws ActivityNotFoundException.
                val intent = Intent(Intent.ACTION_VIEW, request.url!!)
                this@UrlWebViewActivity.startActivity(intent)
                return true
            }

        }

        webView.loadUrl(App.authPrefs.currentServer!!.baseUrl+args.url)

    }
}
