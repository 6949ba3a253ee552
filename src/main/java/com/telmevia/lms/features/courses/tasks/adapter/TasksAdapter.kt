/*
 * Creates task row holders, using the pre-test row layout when preTests is set, and passes itself
 * as each holder's click listener.
 */
package com.telmevia.lms.features.courses.tasks.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import com.telmevia.lms.R
import com.telmevia.lms.models.crm.course.task.Task
import com.telmevia.lms.ui.views.clickablerecycler.ClickableRecyclerAdapter

class TasksAdapter : ClickableRecyclerAdapter<Task, TaskViewHolder>() {
	/**
	 * This is read only when a holder is created, so set it before rows are inflated.
	 */
	var preTests = false

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskViewHolder {
		val resId = when {
			preTests -> R.layout.item_pre_test_task
			else -> R.layout.item_task
		}

		return TaskViewHolder(
			view = LayoutInflater.from(parent.context).inflate(resId, parent, false),
			listener = this
		)
	}
}
