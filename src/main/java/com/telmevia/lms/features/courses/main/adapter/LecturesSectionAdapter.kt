/*
 * Lays out a course curriculum as one RecyclerView list and picks a view holder per row. The
 * caller sets curriculum and course; the row count and row types come from the number of sections,
 * and binding turns a row position back into a section index or the pre/post-test lists. Tapping a
 * header flips its section's collapsed flag, saves the curriculum via App.coursePrefs when a
 * course is set, and redraws that section's rows.
 */
package com.telmevia.lms.features.courses.main.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.telmevia.lms.App
import com.telmevia.lms.R
import com.telmevia.lms.features.courses.main.PreTestsListViewHolder
import com.telmevia.lms.models.crm.course.Course
import com.telmevia.lms.models.crm.course.CourseCurriculum
import com.telmevia.lms.models.crm.course.lecture.Lecture
import com.telmevia.lms.models.crm.course.lecture.LectureAttachment
import com.telmevia.lms.models.crm.course.lecture.LectureSection
import com.telmevia.lms.models.crm.course.task.Task
import com.telmevia.lms.ui.views.clickablerecycler.ClickableHolderListener
import com.telmevia.lms.ui.views.clickablerecycler.OnAdapterItemClickListener

/**
 * View type ids; PreTests and PostTests share one layout and holder and differ only in which task
 * list gets bound.
 */
const val SectionHeader = 1
const val Lectures = 2
const val PreTests = 3
const val PostTests = 4

class LecturesSectionAdapter (
    val attachmentClickListener: OnAdapterItemClickListener<LectureAttachment>,
    val taskClickListener: OnAdapterItemClickListener<Task>,
    val lectureClickListener: OnAdapterItemClickListener<Lecture>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var course: Course? = null
    var curriculum: CourseCurriculum? = null

    private val sectionClickListener = object : ClickableHolderListener {
        override fun onItemClick(position: Int) {
            // Headers sit at odd positions, so position/2 is the section index: position 5 toggles
            // sections[2]. Requires curriculum to be non-null.
            curriculum!!.sections[position/2].collapsed = !curriculum!!.sections[position/2].collapsed


            course?.let {
                App.coursePrefs.saveCourseDetails(it, curriculum!!)
            }

            // The header's caret and the lecture list in the next row both show the flag, so both
            // rows are rebound.
            notifyItemChanged(position)
            notifyItemChanged(position+1)
        }
    }


    // Layout: pre-tests first, then a header (odd position) and a lecture list (even position) per section, post-tests last
    override fun getItemViewType(position: Int): Int = when {
        position == 0 -> PreTests
        // Checked before parity, so with no sections position 1 is the post-test row, not a
        // header.
        position == itemCount-1 -> PostTests
        position%2 != 0 -> SectionHeader
        else -> Lectures
    }

    /**
     * Two rows per section plus pre- and post-test rows: 3 sections give 8 rows with post-tests at
     * 7, and no curriculum gives 2.
     */
    override fun getItemCount(): Int = (curriculum?.sections?.size ?: 0) * 2 + 2

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == SectionHeader) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_lecture_section, parent, false)
            return SectionViewHolder(view, sectionClickListener)
        }

        if (viewType == Lectures) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_lectures_list, parent, false)
            return LecturesListViewHolder(view, lectureClickListener, attachmentClickListener)
        }

        // Any other type, that is PreTests or PostTests, uses the task list layout.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_pre_test_tasks_list, parent, false)
        return PreTestsListViewHolder(view, taskClickListener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val type = getItemViewType(position)
        // Without a curriculum no holder gets bound.
        curriculum?.let {
            if (type == SectionHeader) {
                val section = it.sections[position/2]
                val viewHolder = holder as SectionViewHolder
                viewHolder.bind(section)
                viewHolder.bindItemsCount(section.lectures.size)
            } else if (type == Lectures) {
                val viewHolder = holder as LecturesListViewHolder
                // A list row at even position p belongs to the header just above it: p = 4 gives
                // (4-1)/2 = 1.
                viewHolder.bind(it.sections[((position-1)/2)])
            } else if (type == PreTests) {
                val viewHolder = holder as PreTestsListViewHolder
                viewHolder.bind(it.preTests)
            } else if (type == PostTests) {
                val viewHolder = holder as PreTestsListViewHolder
                viewHolder.bind(it.postTests)
            }
        }
    }
}
