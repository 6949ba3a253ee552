/*
 * Creates the rows for a list of News items. Each new row is inflated from item_news and wrapped
 * in a NewsItemViewHolder that also gets this adapter.
 */
package com.telmevia.lms.features.news

import android.view.LayoutInflater
import android.view.ViewGroup
import com.telmevia.lms.R
import com.telmevia.lms.models.crm.News
import com.telmevia.lms.ui.views.clickablerecycler.ClickableRecyclerAdapter

class NewsAdapter : ClickableRecyclerAdapter<News, NewsItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_news, parent, false)

        return NewsItemViewHolder(view, this)
    }
}
