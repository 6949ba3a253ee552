/*
 * Shows one action string as a list row by writing it into the row's label on bind, and hands the
 * click listener to its ClickableViewHolder base.
 */
package com.telmevia.lms.ui.bottomsheets.action

import android.view.View
import android.widget.TextView
import com.telmevia.lms.R
import com.telmevia.lms.ui.views.clickablerecycler.ClickableHolderListener
import com.telmevia.lms.ui.views.clickablerecycler.ClickableViewHolder

class ActionViewHolder(
    view:View,
    listener: ClickableHolderListener
) : ClickableViewHolder<String>(view, listener) {
    val label:TextView = view.findViewById(R.id.label)
    override fun bind(item: String) {
        label.text = item
    }
}
