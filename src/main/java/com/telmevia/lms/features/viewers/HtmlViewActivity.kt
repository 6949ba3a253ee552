/*
 * Shows a caller-supplied HTML string in a WebView once the toolbar content is ready, using the
 * title passed in the arguments.
 */
package com.telmevia.lms.features.viewers

import androidx.navigation.navArgs
import com.telmevia.lms.R
import com.telmevia.lms.common.ToolbarActivity
import kotlinx.android.synthetic.main.activity_html_view.*

class HtmlViewActivity : ToolbarActivity(R.layout.activity_html_view ) {

    private val args : HtmlViewActivityArgs by navArgs()

    override fun onContentReady() {
        setTitle(args.title)
        // A null base URL means relative links in the HTML do not resolve against any server.
        webView.loadDataWithBaseURL(null, args.html, "text/html", "utf-8", null)

    }
}
