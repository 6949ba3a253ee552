/*
 * Fills one task row with title, short name and deadline, and picks the icon by task type;
 * pre-test rows show a fixed label in place of the deadline.
 */
package com.telmevia.lms.features.courses.tasks.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.telmevia.lms.R
import com.telmevia.lms.models.crm.course.task.Task
import com.telmevia.lms.ui.views.clickablerecycler.ClickableHolderListener
import com.telmevia.lms.ui.views.clickablerecycler.ClickableViewHolder

class TaskViewHolder(view: View, listener: ClickableHolderListener) : ClickableViewHolder<Task>(view, listener=listener) {

	val taskTitle = view.findViewById<TextView>(R.id.taskTitle)

	val taskShortName = view.findViewById<TextView>(R.id.taskShortName)

	val taskDeadline = view.findViewById<TextView>(R.id.taskDeadline)

	val taskIcon = view.findViewById<ImageView>(R.id.taskIcon)

	override fun bind(item: Task) {
		taskTitle.text = item.title
		taskShortName.text = item.shortName?:""
		val dealineTxt = item.deadline?:""
		// A null deadline becomes empty; otherwise only its first ten characters are shown.
		taskDeadline.text = dealineTxt.take(10)

		// Both quiz and pre_test types get the quiz icon, and any other type gets the task icon.
		if (listOf("quiz", "pre_test").contains(item.type)) {
			taskIcon.setImageResource(R.drawable.ic_quiz)
		} else {
			taskIcon.setImageResource(R.drawable.ic_task)
		}
		// This runs after the deadline text is set, so a pre_test row overwrites it with the
		// label.
		if (item.type == "pre_test")
			taskDeadline.setText(R.string.pre_test)
	}
}
