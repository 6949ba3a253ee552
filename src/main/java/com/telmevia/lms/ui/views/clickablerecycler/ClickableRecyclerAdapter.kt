/*
 * Base adapter that turns holder taps into item callbacks and switches the surrounding views
 * between empty and filled states. Holders get the adapter as their ClickableHolderListener, so a
 * tap arrives as a position. That position is checked against items and then passed on to
 * listener. Callers assign items and then call notifyItemsChanged.
 */
package com.telmevia.lms.ui.views.clickablerecycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class ClickableRecyclerAdapter<ItemType, VH : ClickableViewHolder<ItemType>>
    : RecyclerView.Adapter<VH>(), ClickableHolderListener {

    var progressView: View? = null
    var recyclerView: View? = null
    var nonEmptyElementsViews: List<View> = emptyList()
    var emptyElementsViews: List<View> = emptyList()

    var items: List<ItemType> = emptyList()
    override fun getItemCount(): Int = items.size


    /**
     * The no-op defaults drop clicks and bottom events until real listeners are set.
     */
    var listener: OnAdapterItemClickListener<ItemType> = object :
        OnAdapterItemClickListener<ItemType> {
        override fun onAdapterItemClick(item: ItemType) {}
    }
    var onBottomReachedListener: OnAdapterBottomReachedListener = object :
        OnAdapterBottomReachedListener {
        override fun onReachedBottom() {}
    }


    /**
     * An empty list shows emptyElementsViews and hides the others. The progress view is hidden
     * either way.
     */
    open fun notifyItemsChanged() {
        emptyElementsViews.forEach {
            it.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        }
        nonEmptyElementsViews.forEach {
            it.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
        }
        recyclerView?.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
        progressView?.visibility = View.GONE
        notifyDataSetChanged()
    }


    open fun onBind(holder: VH, position: Int) {
        if (position != RecyclerView.NO_POSITION) holder.bind(items[position])
    }


    override fun onItemClick(position: Int) {
        if (position != RecyclerView.NO_POSITION && items.size > position) {
            listener.onAdapterItemClick(items[position])
        }
    }

    override fun onItemLongClick(position: Int): Boolean {
        if (position != RecyclerView.NO_POSITION && items.size > position) {
            return listener.onAdapterItemLongClick(items[position])
        }
        return false
    }

    final override fun onBindViewHolder(holder: VH, position: Int) {
        onBind(holder, position)
        // With 5 items this fires when position 4 is bound. It fires again each time that position
        // is rebound.
        if (position >= items.size - 1) onBottomReachedListener.onReachedBottom()
    }
}
