/*
 * Shows one course in the period list with its name and mentor. Clicks go through the listener
 * handed to the base holder.
 */
package com.telmevia.lms.features.mainpage.ui.home.universities

import android.view.View
import android.widget.TextView
import com.telmevia.lms.R
import com.telmevia.lms.models.crm.course.Course
import com.telmevia.lms.ui.views.clickablerecycler.ClickableHolderListener
import com.telmevia.lms.ui.views.clickablerecycler.ClickableViewHolder

class SchoolSubjectViewHolder(
    view: View,
    listener: ClickableHolderListener
) : ClickableViewHolder<Course>(view, listener) {

    val courseName: TextView = view.findViewById(R.id.courseName)
    val mentorName: TextView = view.findViewById(R.id.mentorName)

    override fun bind(item: Course) {
        courseName.text = item.name
        // When mentor is null, the unknown string goes into the teacher format instead.
        mentorName.text = getString(R.string.teacher_s, item.mentor?: getString(R.string.unknown))
    }
}
