/*
 * Binds one notification into a list row, showing its title and text and styling the row by its
 * read flag.
 */
package com.telmevia.lms.features.notifications

import android.view.View
import android.widget.TextView
import com.telmevia.lms.R
import com.telmevia.lms.models.crm.Notification
import com.telmevia.lms.ui.views.clickablerecycler.ClickableHolderListener
import com.telmevia.lms.ui.views.clickablerecycler.ClickableViewHolder

class NotificationViewHolder(view : View,listener : ClickableHolderListener) : ClickableViewHolder<Notification>(view, listener) {
    val container = view.findViewById<View>(R.id.container)
    val notificationTitle = view.findViewById<TextView>(R.id.notificationTitle)
    val notificationText = view.findViewById<TextView>(R.id.notificationText)
    val notificationMarkAsRead = view.findViewById<TextView>(R.id.notificationMarkAsRead)

    override fun bind(item: Notification) {
        notificationTitle.text = item.title
        notificationText.text = item.text
        // Each bind sets both the label visibility and the background, so a recycled row never
        // keeps the previous item's styling. An unread item shows the mark-as-read label on the
        // primary background. A read item hides the label and uses the secondary background.
        notificationMarkAsRead.visibility = if(!item.read) View.VISIBLE else View.GONE
        if(item.read){
            container.setBackgroundResource(R.drawable.secondary_container_bg)
        }else{
            container.setBackgroundResource(R.drawable.primary_container_bg)

        }
    }
}
