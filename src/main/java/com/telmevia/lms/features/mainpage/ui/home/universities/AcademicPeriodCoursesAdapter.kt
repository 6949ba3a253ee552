/*
 * Flattens academic years into one scrolling list of period headers, course rows and a placeholder
 * row for each period that has no courses. Setting academicYears rebuilds the rows. The caller
 * then has to call notifyItemsChanged, which switches the linked empty, non-empty, list and
 * progress views and redraws the list. Each row's view type is the first element of its pair.
 * Clicks on course rows reach listener with that Course.
 */
package com.telmevia.lms.features.mainpage.ui.home.universities

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.telmevia.lms.R
import com.telmevia.lms.extensions.inflate
import com.telmevia.lms.models.crm.course.AcademicPeriodCourses
import com.telmevia.lms.models.crm.course.AcademicYearCourses
import com.telmevia.lms.models.crm.course.Course
import com.telmevia.lms.ui.views.clickablerecycler.ClickableHolderListener
import com.telmevia.lms.ui.views.clickablerecycler.OnAdapterItemClickListener

class AcademicPeriodCoursesAdapter : RecyclerView.Adapter<ViewHolder>(),
    ClickableHolderListener {

    companion object {
        const val PERIOD = 2
        const val COURSE = 1
        const val EMPTY_COURSES = 3
    }

    var recyclerView: View? = null
    var progressView: View? = null
    var emptyElementsViews: List<View> = emptyList()
    var nonEmptyElementsViews: List<View> = emptyList()
    var listener: OnAdapterItemClickListener<Course>? = null

    var academicYears: List<AcademicYearCourses> = emptyList()
        set(value) {
            field = value
            // This only rebuilds rows; nothing on screen changes until notifyItemsChanged runs.
            recalcRows()
        }
    /**
     * Each pair holds a view type and its payload: a period, a course, or the constant 1 for an
     * empty period. For example, a year with period A (two courses) and period B (no courses)
     * gives PERIOD A, COURSE, COURSE, PERIOD B, EMPTY_COURSES, which is five rows.
     */
    private val rows = ArrayList<Pair<Int, Any>>()

    private fun recalcRows() {
        rows.clear()
        academicYears.forEach { year ->
            year.periods.forEach { period ->
                rows.add(Pair(PERIOD, period))
                period.courses.run {
                    if (isNotEmpty())
                        forEach {
                            rows.add(Pair(COURSE, it))
                        }
                    else
                        rows.add(Pair(EMPTY_COURSES, 1))
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int = if (position != RecyclerView.NO_POSITION) {
        rows[position].first
    } else {
        super.getItemViewType(position)
    }

    override fun getItemCount(): Int = rows.size

    fun notifyItemsChanged() {
        emptyElementsViews.forEach {
            // With no rows at all, the empty views show and the list and non-empty views hide. The
            // progress view is hidden in both cases.
            it.visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
        }
        nonEmptyElementsViews.forEach {
            it.visibility = if (rows.isEmpty()) View.GONE else View.VISIBLE
        }
        recyclerView?.visibility = if (rows.isEmpty()) View.GONE else View.VISIBLE
        progressView?.visibility = View.GONE
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder =
        when (viewType) {
            COURSE -> SchoolSubjectViewHolder(parent.context.inflate(R.layout.item_course, parent), this)
            PERIOD -> AcademicPeriodViewHolder(parent.context.inflate(R.layout.item_period, parent))
            else -> EmptyViewHolder(parent.context.inflate(R.layout.item_empty_subjects, parent))
        }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // EMPTY_COURSES rows need no binding because their layout is static.
        when (getItemViewType(position)) {
            COURSE ->
                (holder as SchoolSubjectViewHolder).bind(rows[position].second as Course)
            PERIOD ->
                (holder as AcademicPeriodViewHolder).bind(rows[position].second as AcademicPeriodCourses)
        }
    }

    override fun onItemClick(position: Int) {
        // This check makes clicks on period headers and placeholder rows do nothing.
        if (rows[position].second is Course) {
            listener?.onAdapterItemClick(rows[position].second as Course)
        }
    }
}
