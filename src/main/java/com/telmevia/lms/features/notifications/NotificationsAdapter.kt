/*
 * Creates the rows for a list of Notification items. item_notification is inflated with
 * attachToRoot false, because the RecyclerView adds each row to itself.
 */
package com.telmevia.lms.features.notifications

import android.view.LayoutInflater
import android.view.ViewGroup
import com.telmevia.lms.R
import com.telmevia.lms.models.crm.Notification
import com.telmevia.lms.ui.views.clickablerecycler.ClickableRecyclerAdapter

class NotificationsAdapter : ClickableRecyclerAdapter<Notification, NotificationViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_notification, parent, false)

        return NotificationViewHolder(view, this)
    }
}
