/*
 * Shows a course curriculum as alternating rows: each section has a header at an even position,
 * followed by a row holding that section's task list. Clicking a header toggles the section's
 * collapsed flag, saves the course details when a course is set, and refreshes both rows of the
 * pair.
 */
package com.telmevia.lms.features.courses.tasks.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.telmevia.lms.App
import com.telmevia.lms.R
import com.telmevia.lms.features.courses.main.adapter.SectionViewHolder
import com.telmevia.lms.models.crm.course.Course
import com.telmevia.lms.models.crm.course.CourseCurriculum
import com.telmevia.lms.models.crm.course.task.Task
import com.telmevia.lms.ui.views.clickablerecycler.ClickableHolderListener
import com.telmevia.lms.ui.views.clickablerecycler.OnAdapterItemClickListener

const val SectionHeader = 1
const val Tasks = 2

class TasksSectionAdapter(val onTaskClickListener: OnAdapterItemClickListener<Task>) :
	RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	/**
	 * For example, two sections give four rows: headers at 0 and 2 and task lists at 1 and 3.
	 */
	override fun getItemCount(): Int =
		(curriculum?.sections?.size ?: 0) * 2 //to hold a RecyclerView holder for each section

	override fun getItemViewType(position: Int): Int = if (position % 2 == 0) SectionHeader else Tasks

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		if (curriculum != null) {
			// Even positions are headers for section position / 2, and odd positions map back with
			// (position - 1) / 2, so position 3 gives section 1.
			when (getItemViewType(position)) {
				SectionHeader -> {
					val section = curriculum!!.sections[position / 2]
					(holder as SectionViewHolder).apply {
						bind(item = section)
						bindItemsCount(count = section.tasks.size)
					}
				}
				else -> (holder as TasksListViewHolder).bind(curriculum!!.sections[(position - 1) / 2])
			}
		}
	}

	override fun onCreateViewHolder(
		parent: ViewGroup,
		viewType: Int
	): RecyclerView.ViewHolder {
		if (viewType == SectionHeader)
			return SectionViewHolder(
				view = LayoutInflater.from(parent.context)
					.inflate(R.layout.item_lecture_section, parent, false),
				listener = sectionClickListener
			)
		return TasksListViewHolder(
			view = LayoutInflater.from(parent.context)
				.inflate(R.layout.item_tasks_list, parent, false),
			onTaskClickListener = onTaskClickListener
		)
	}


	/**
	 * Setting this does not refresh the list by itself.
	 */
	var curriculum: CourseCurriculum? = null
	var course: Course? = null

	private val sectionClickListener = object : ClickableHolderListener {
		override fun onItemClick(position: Int) {
			curriculum!!.sections[position / 2].collapsed = !curriculum!!.sections[position / 2].collapsed
			if (course != null) {
				App.coursePrefs.saveCourseDetails(course!!, curriculum!!)
			}
			// The header and the task-list row after it are both redrawn, so the list shows or
			// hides according to the new flag.
			notifyItemChanged(position)
			notifyItemChanged(position + 1)
		}
	}
}
