/*
 * Shows one homework task in a clickable list row with its course name, task title and deadline.
 * Clicks go to the listener handed to the base holder.
 */
package com.telmevia.lms.features.mainpage.ui.home

import android.view.View
import android.widget.TextView
import com.telmevia.lms.R
import com.telmevia.lms.extensions.underline
import com.telmevia.lms.models.crm.course.task.Task
import com.telmevia.lms.ui.views.clickablerecycler.ClickableHolderListener
import com.telmevia.lms.ui.views.clickablerecycler.ClickableViewHolder

class HomeWorkViewHolder(
    view: View,
    listener: ClickableHolderListener
) : ClickableViewHolder<Task>(view, listener) {

    val courseName: TextView = view.findViewById(R.id.courseName)
    val taskName: TextView = view.findViewById(R.id.taskName)
    val taskDeadline: TextView = view.findViewById(R.id.taskDeadline)

    init {
        // Underlined once at creation, because bind never touches the styling.
        taskName.underline()
    }

    override fun bind(item: Task) {
        courseName.text = item.courseName
        taskName.text = item.title
        // A null deadline shows "~", so the row never keeps the text of a task bound earlier.
        taskDeadline.text = item.deadline ?: "~"
    }
}
