/*
 * Inflates the rows listing a task's solutions; this adapter is handed to each holder as its
 * listener, so row clicks reach ClickableRecyclerAdapter.
 */
package com.telmevia.lms.features.courses.tasks.task.view

import android.view.LayoutInflater
import android.view.ViewGroup

import com.telmevia.lms.R
import com.telmevia.lms.models.crm.course.task.TaskSolution
import com.telmevia.lms.ui.views.clickablerecycler.ClickableRecyclerAdapter

class SolutionsAdapter : ClickableRecyclerAdapter<TaskSolution, TaskSolutionViewHolder>() {

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskSolutionViewHolder {
		// The row is inflated against the parent for layout params but not attached.
		return TaskSolutionViewHolder(
			view = LayoutInflater.from(parent.context).inflate(R.layout.item_task_solution, parent, false),
			listener = this
		)
	}
}
