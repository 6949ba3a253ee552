/*
 * Flattens a CourseGrades result into RecyclerView rows in this order: pre-test tasks, regular
 * tasks, post-test tasks, then final-grade tasks. Each section looks up its grade by task id in
 * its own map and takes the first value. Tasks with no entry get a null grade. setGrades replaces
 * the list but does not notify the adapter, so the caller must refresh the view.
 */
package com.telmevia.lms.features.courses.grades

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telmevia.lms.R
import com.telmevia.lms.models.crm.course.CourseGrades

class GradesAdapter : RecyclerView.Adapter<GradeViewHolder>() {
    val gradeRows = mutableListOf<GradeRow>()

    fun setGrades(grades: CourseGrades) {
        gradeRows.clear()
        // Pre-test and post-test scores share one list: index 0 is pre-test, index 1 is post-test
        grades.preTestTasks.forEach {
            val grade = if (grades.preTestGrades.containsKey(it.id)) {
                // For example, if the first value is [70, 85], this row gets 70, and a post-test
                // task keyed by the same id gets 85.
                grades.preTestGrades[it.id]!!.values.firstOrNull()?.getOrNull(0)
            } else null
            gradeRows.add(GradeRow(it, grade, it.type))
        }
        grades.regularTasks.forEach {
            val grade = if (grades.grades.containsKey(it.id)) {
                grades.grades[it.id]!!.values.firstOrNull()
            } else null
            gradeRows.add(GradeRow(it, grade, it.type))
        }
        grades.postTestTasks.forEach {
            val grade = if (grades.preTestGrades.containsKey(it.id)) {
                grades.preTestGrades[it.id]!!.values.firstOrNull()?.getOrNull(1)
            } else null
            // The type is forced to post_test so the view holder adds the post-test prefix,
            // whatever the task's own type is.
            gradeRows.add(GradeRow(it, grade, "post_test"))
        }
        grades.finalGradeTasks.forEach {
            val grade = if (grades.finalGrades.containsKey(it.id)) {
                grades.finalGrades[it.id]!!.values.firstOrNull()
            } else null
            gradeRows.add(GradeRow(it, grade, it.type))
        }
    }

    override fun getItemCount(): Int {
        return gradeRows.size
    }

    override fun onBindViewHolder(holder: GradeViewHolder, position: Int) {
        if (position != RecyclerView.NO_POSITION) {
            holder.bind(gradeRows[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GradeViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_grade, parent, false)
        return GradeViewHolder(view)
    }
}
