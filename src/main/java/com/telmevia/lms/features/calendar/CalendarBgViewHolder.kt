/*
 * Positions one background cell of the calendar grid inside its FrameLayout by setting margins.
 */
package com.telmevia.lms.features.calendar

import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.telmevia.lms.R
import com.telmevia.lms.utils.DimenUtil

class CalendarBgViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * The left margin is (weekday - 1) day widths and the top margin is index * 65 dp converted to
     * px, so weekday 3 and index 2 give two day widths across and 130 dp down. The view's
     * layoutParams must already be FrameLayout params, or the cast fails.
     */
    fun bind(index: Int, weekday: Int) {
        val oneDayWidth = itemView.resources.getDimension(R.dimen.calendar_one_day_width)
        itemView.layoutParams = (itemView.layoutParams as FrameLayout.LayoutParams).apply {
            setMargins(
                ((oneDayWidth * (weekday - 1)).toInt()),
                DimenUtil.dpToPx(itemView.context, (index * 65.0f)),
                0,
                0
            )
        }
    }
}
