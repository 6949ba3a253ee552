/*
 * Fills one news row's title, author and creation date text views; click handling comes from the
 * base holder and the listener passed in.
 */
package com.telmevia.lms.features.news

import android.view.View
import android.widget.TextView
import com.telmevia.lms.R
import com.telmevia.lms.models.crm.News
import com.telmevia.lms.ui.views.clickablerecycler.ClickableHolderListener
import com.telmevia.lms.ui.views.clickablerecycler.ClickableViewHolder

class NewsItemViewHolder(
    view: View,
    listener: ClickableHolderListener
) :
    ClickableViewHolder<News>(view, listener) {
    /**
     * Views are looked up once per holder, so each rebind only sets text.
     */
    val newsTitle: TextView = view.findViewById(R.id.newsTitle)
    val newsAuthor: TextView = view.findViewById(R.id.newsAuthor)
    val newsDate: TextView = view.findViewById(R.id.newsDate)
    override fun bind(item: News) {
        newsTitle.text = item.title
        newsAuthor.text = item.createdBy
        newsDate.text = item.createdDate
    }

}
