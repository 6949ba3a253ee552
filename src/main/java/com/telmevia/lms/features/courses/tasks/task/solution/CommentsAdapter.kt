/*
 * Inflates the rows for the comments on a task solution. ClickableRecyclerAdapter holds the items,
 * and this adapter is passed as each holder's click listener.
 */
package com.telmevia.lms.features.courses.tasks.task.solution

import android.view.LayoutInflater
import android.view.ViewGroup

import com.telmevia.lms.R
import com.telmevia.lms.models.crm.course.task.TaskSolutionComment
import com.telmevia.lms.ui.views.clickablerecycler.ClickableRecyclerAdapter

class CommentsAdapter : ClickableRecyclerAdapter<TaskSolutionComment, TaskSolutionCommentViewHolder>() {

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskSolutionCommentViewHolder {
		// attachToRoot is false because RecyclerView attaches the row itself.
		return TaskSolutionCommentViewHolder(
			view = LayoutInflater.from(parent.context).inflate(R.layout.item_task_solution_comment, parent, false),
			listener = this
		)
	}
}
