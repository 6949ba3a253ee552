/*
 * Base holder that reports taps and long taps on its whole item view to a ClickableHolderListener.
 * It passes the holder's current adapter position, and subclasses fill the view in bind.
 */
package com.telmevia.lms.ui.views.clickablerecycler

import android.view.View
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

abstract class ClickableViewHolder<T>(view: View, val listener: ClickableHolderListener)
    : RecyclerView.ViewHolder(view) {

    init {
        view.setOnClickListener { listener.onItemClick(adapterPosition) }
        view.setOnLongClickListener { listener.onItemLongClick(adapterPosition) }
    }

    fun getString(@StringRes resId: Int, vararg args: Any): String =
        itemView.context.getString(resId, *args)

    fun getString(@StringRes resId: Int): String = itemView.context.getString(resId)

    abstract fun bind(item: T)
}
