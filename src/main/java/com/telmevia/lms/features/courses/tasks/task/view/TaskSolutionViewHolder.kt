/*
 * Fills one row of the solutions list from a TaskSolution: its bind override shows the accepted
 * badge only for accepted solutions, numbers the row from its adapter position, and prints the
 * date, the grade and a comment count.
 */
package com.telmevia.lms.features.courses.tasks.task.view

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView

import com.telmevia.lms.R
import com.telmevia.lms.models.crm.course.task.TaskSolution
import com.telmevia.lms.ui.views.clickablerecycler.ClickableHolderListener
import com.telmevia.lms.ui.views.clickablerecycler.ClickableViewHolder

class TaskSolutionViewHolder(view: View, listener: ClickableHolderListener) : ClickableViewHolder<TaskSolution>(view, listener){

    /**
     * Views are looked up once, when the holder is built, and reused each time the holder is bound
     * again.
     */
    val index = view.findViewById<TextView>(R.id.solutionIndex)
    val solutionDate = view.findViewById<TextView>(R.id.solutionDate)
    val solutionComments = view.findViewById<TextView>(R.id.solutionComments)
    val accepted = view.findViewById<TextView>(R.id.accepted)
    val score = view.findViewById<TextView>(R.id.score)

    @SuppressLint("SetTextI18n")
    override fun bind(item: TaskSolution) {
        // GONE rather than INVISIBLE, so the badge takes no space when the solution is not
        // accepted.
        accepted.visibility = if (item.accepted) View.VISIBLE else View.GONE
        // Numbering starts at 1, so the row at adapter position 0 reads "1.".
        index.text = "${adapterPosition+1}."
        solutionDate.text = item.createdAt
        score.text = item.grade.toString()
        solutionComments.text = score.resources.getString(R.string.d_comments, item.comments.count()-1)
    }

}
