/*
 * Fills one row of the points list from a Point. The reason, date, author and course are shown
 * exactly as stored, and the count is turned into text. The five views are found once when the
 * holder is built and reused on every bind.
 */
package com.telmevia.lms.features.profile.points

import android.view.View
import android.widget.TextView
import com.telmevia.lms.R
import com.telmevia.lms.models.crm.Point
import com.telmevia.lms.ui.views.clickablerecycler.ClickableHolderListener
import com.telmevia.lms.ui.views.clickablerecycler.ClickableViewHolder

class PointViewHolder(view: View, listener: ClickableHolderListener) :
    ClickableViewHolder<Point>(view, listener) {

    val reason: TextView = view.findViewById(R.id.reason)
    val pointGiveDate: TextView = view.findViewById(R.id.pointGiveDate)
    val pointsCount: TextView = view.findViewById(R.id.pointsCount)
    val pointAuthorName: TextView = view.findViewById(R.id.pointAuthorName)
    val pointCourse: TextView = view.findViewById(R.id.pointCourse)

    override fun bind(item: Point) {
        reason.text = item.reason
        pointGiveDate.text = item.createdAt
        // The count is not a CharSequence, so it is converted with no sign or grouping added; for
        // example, 1500 shows as 1500.
        pointsCount.text = item.count.toString()
        pointAuthorName.text = item.author
        pointCourse.text = item.course
    }

}
