/*
 * Holds a nested list of one section's tasks with its own TasksAdapter, whose clicks go to the
 * given listener; bind hides the list for collapsed sections and otherwise loads that section's
 * tasks.
 */
package com.telmevia.lms.features.courses.tasks.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.telmevia.lms.R
import com.telmevia.lms.models.crm.course.lecture.LectureSection
import com.telmevia.lms.models.crm.course.task.Task
import com.telmevia.lms.ui.views.clickablerecycler.OnAdapterItemClickListener

class TasksListViewHolder(view: View, onTaskClickListener: OnAdapterItemClickListener<Task>) : RecyclerView.ViewHolder(view) {
	private val recycler = view.findViewById<RecyclerView>(R.id.tasksListRecycler)

	private val adapter = TasksAdapter().apply {
		recycler.adapter = this
		listener = onTaskClickListener
	}

	fun bind(section: LectureSection) {
		// A collapsed section keeps its previous items, only hidden.
		if (section.collapsed) recycler.visibility = View.GONE
		else {
			recycler.visibility = View.VISIBLE
			adapter.items = section.tasks
			adapter.notifyItemsChanged()
		}
	}
}
