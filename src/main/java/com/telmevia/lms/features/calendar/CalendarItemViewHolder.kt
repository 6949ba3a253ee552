/*
 * Binds one calendar entry to a row view. It fills the title, subtitle and start–end time text,
 * paints a rounded background, and places and sizes the view inside a FrameLayout from day-width
 * dimensions and percentage values.
 */
package com.telmevia.lms.features.calendar

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telmevia.lms.R
import com.telmevia.lms.models.crm.CalendarItem
import com.telmevia.lms.ui.drawers.RoundedDrawable
import com.telmevia.lms.utils.DateFormatUtil
import com.telmevia.lms.utils.DimenUtil

class CalendarItemViewHolder(view: View): RecyclerView.ViewHolder(view) {

    val title: TextView = view.findViewById(R.id.title)
    val subtitle: TextView = view.findViewById(R.id.subtitle)
    val time: TextView = view.findViewById(R.id.time)
    val canceled: TextView = view.findViewById(R.id.canceled)

    fun bind(item: CalendarItem, weekday: Int) {
        title.text = item.title
        subtitle.text = item.subtitle ?: ""
        val sTime = DateFormatUtil.formatTime(DateFormatUtil.parseDefaultDateTime(item.startTime))
        val eTime = DateFormatUtil.formatTime(DateFormatUtil.parseDefaultDateTime(item.endTime))
        time.text = "$sTime - $eTime"

        val oneDayWidth = itemView.resources.getDimension(R.dimen.calendar_one_day_width)
        val radius = itemView.resources.getDimension(R.dimen.calendar_item_bg_corner_radius)
        // Canceled entries always get the grey fill, whatever the item's color; otherwise a null
        // color falls back to the default.
        val color = if (item.canceled) "#d5d3d3"
        else item.color ?: "#00d1b2"
        itemView.background = RoundedDrawable(radius, color)

        canceled.visibility = if (item.canceled) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // The cast requires the parent to have given this view FrameLayout.LayoutParams.
        val params = itemView.layoutParams as FrameLayout.LayoutParams

        // With oneDayWidth 100px, weekday 2 and xOffset 50, the left margin is 200 + 50 = 250px.
        params.setMargins(
            (weekday * oneDayWidth + item.xOffset * oneDayWidth / 100f).toInt(),
            DimenUtil.dpToPx(itemView.context, item.start),
            0,
            0)

        params.height = DimenUtil.dpToPx(itemView.context, item.length)
        // The width is a percentage of one day column, so 50 gives half a column.
        params.width = (oneDayWidth * item.width / 100f).toInt()

        itemView.layoutParams = params
    }
}
