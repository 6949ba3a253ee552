/*
 * Shows one news item passed in through navigation arguments: its title in a text view, its HTML
 * body in a WebView page wrapper, and an optional image loaded with Glide. The options menu is
 * emptied, so this screen shows no menu items.
 */
package com.telmevia.lms.features.news

import android.view.Menu
import android.view.MenuInflater
import android.view.View
import androidx.navigation.fragment.navArgs
import com.bumptech.glide.Glide
import com.telmevia.lms.App
import com.telmevia.lms.R
import com.telmevia.lms.common.BaseFragment
import kotlinx.android.synthetic.main.fragment_view_news.view.*

class NewsViewFragment : BaseFragment(R.layout.fragment_view_news) {
    private val args: NewsViewFragmentArgs by navArgs()

    override fun initUI(view: View) {
        setHasOptionsMenu(true)
        setTitle(getString(R.string.news))
        // The news object comes from the navigation arguments, so reading it fails if the fragment
        // was opened without a news argument.
        this.view!!.newsTitle.text = args.news.title

        with(this.view!!.webView.settings) {
            defaultTextEncodingName = "utf-8"
            javaScriptEnabled = true
        }
        this.view!!.webView.setBackgroundColor(resources.getColor(R.color.primaryBackgroundColor))
        // The current server's base URL is the page base, so the root-relative script and
        // stylesheet paths in the head load from that server; the news body is placed inside the
        // body tag as is.
        this.view!!.webView.loadDataWithBaseURL(App.authPrefs.currentServer!!.baseUrl,"<html><head>\n" +
                "    <meta charset=\"UTF-8\">\n" +
                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n" +
                "    \n" +
                "        <title>Example Portal</title>\n" +
                "    \n" +
                "    <script src=\"/static/js/jquery-3.5.1.min.js\"></script>\n" +
                "    <link rel=\"stylesheet\" href=\"/static/css/bulma.min.css\">\n" +
                " <style>body{padding: 20px; 10px; }</style>\n" +
                "    \n" +
                "    \n" +
                "</head><body>${args.news.body}</body>" +
                "</html>","text/html; charset=utf-8",null,null)

        // Without an image, the image view is left as it was inflated.
        if (args.news.image != null) {
            Glide.with(this).load(args.news.image).into(this.view!!.newsImage)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
    }
}
