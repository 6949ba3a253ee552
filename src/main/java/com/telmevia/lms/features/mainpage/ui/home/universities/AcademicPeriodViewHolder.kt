/*
 * Shows the header of one academic period in the course list, filling in the period's name and
 * year. It has no click handling.
 */
package com.telmevia.lms.features.mainpage.ui.home.universities

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telmevia.lms.R
import com.telmevia.lms.models.crm.course.AcademicPeriodCourses

class AcademicPeriodViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val textPeriod: TextView = view.findViewById(R.id.textPeriod)
    private val textYear: TextView = view.findViewById(R.id.textYear)

    fun bind(period: AcademicPeriodCourses) {
        textPeriod.text = period.name
        textYear.text = period.year
    }
}
