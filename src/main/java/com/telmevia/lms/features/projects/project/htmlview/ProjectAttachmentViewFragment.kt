/*
 * Shows a project attachment's text as an HTML page in a WebView. initUI turns on the options
 * menu, sets the title, then calls showAttachmentText, which wraps the attachment text in a fixed
 * HTML shell. That shell is loaded against the current server's base URL so its root-relative
 * /static script and stylesheet links resolve on that server. onCreateOptionsMenu empties the
 * menu, so the screen shows no menu items.
 */
package com.telmevia.lms.features.projects.project.htmlview

import android.view.Menu
import android.view.MenuInflater
import android.view.View
import androidx.navigation.fragment.navArgs
import com.telmevia.lms.App
import com.telmevia.lms.R
import com.telmevia.lms.common.BaseFragment
import kotlinx.android.synthetic.main.fragment_webview.view.*

class ProjectAttachmentViewFragment : BaseFragment(R.layout.fragment_webview) {

    private val args: ProjectAttachmentViewFragmentArgs by navArgs()

    private fun showAttachmentText() {
        // The settings are applied before loadDataWithBaseURL so the first render already uses
        // UTF-8 decoding and can run the bundled jQuery script.
        requireView().webView.settings.defaultTextEncodingName = "utf-8"
        requireView().webView.settings.javaScriptEnabled = true
        requireView().webView.setBackgroundColor(resources.getColor(R.color.primaryBackgroundColor))
        // The `!!` throws if no current server is set. A null attachment text becomes an empty
        // body, so the page still loads with only the shell. The charset is given in the MIME type
        // and the encoding argument is null.
        requireView().webView.loadDataWithBaseURL(
            App.authPrefs.currentServer!!.baseUrl,
            StringBuilder(
                """<html><head>
    <meta charset="UTF-8">
    <meta name="viewport" content="width=device-width, initial-scale=1">
    
        <title>Campus Portal</title>
    
    <script src="/static/js/jquery-3.5.1.min.js"></script>
    <link rel="stylesheet" href="/static/css/bulma.min.css">
 <style>body{padding: 20px; 10px; }</style>
    
    
</head><body>"""
            ).append(
                args.attachment.text ?: ""
            ).append("</body></html>").toString(), "text/html; charset=utf-8", null, null
        )


    }


    override fun initUI(view: View) {
        setHasOptionsMenu(true)
        setTitle(R.string.material)
        showAttachmentText()

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing here removes any items already placed in the menu, including ones added by the
        // host.
        menu.clear()

    }

}
