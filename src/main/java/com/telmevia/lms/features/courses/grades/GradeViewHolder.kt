/*
 * Binds one grade row into the item's title, score and max-score text views.
 */
package com.telmevia.lms.features.courses.grades

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telmevia.lms.R

class GradeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val taskTitle = view.findViewById<TextView>(R.id.taskTitle)
    val taskGrade = view.findViewById<TextView>(R.id.taskGrade)
    val taskMaxScore = view.findViewById<TextView>(R.id.taskMaxScore)

    fun bind(gradeRow: GradeRow) {
        // Only the pre_test and post_test types get a localized label prefix, and every other type
        // shows the bare title.
        val prefix = when (gradeRow.type) {
            "pre_test" -> taskTitle.resources.getString(R.string.pre_test) + ": "
            "post_test" -> taskTitle.resources.getString(R.string.post_test) + ": "
            else -> ""
        }
        taskTitle.text = prefix + gradeRow.task.title
        taskMaxScore.text = gradeRow.task.maxScore.toString()
        // A null grade shows as a dash.
        taskGrade.text = gradeRow.grade?.toString() ?: "-"
    }
}
