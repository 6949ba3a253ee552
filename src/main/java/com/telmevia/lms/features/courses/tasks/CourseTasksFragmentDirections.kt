/*
 * Builds the two actions that leave the tasks screen: opening one task and moving on to the course
 * grades. Each factory returns a data class whose getActionId is the nav graph action and whose
 * getArguments packs its object into a new Bundle. The object goes in as Parcelable if its class
 * implements that and otherwise as Serializable; a class with neither throws
 * UnsupportedOperationException at that point.
 */
package com.telmevia.lms.features.courses.tasks

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.telmevia.lms.R
import com.telmevia.lms.models.crm.course.Course
import com.telmevia.lms.models.crm.course.task.Task
import java.io.Serializable

/**
 * Navigation actions reachable from the course tasks screen.
 */
class CourseTasksFragmentDirections {

    companion object {

        fun viewTask(task: Task): NavDirections =
            ViewTask(task)

        /**
         * Takes only the course; the grades screen reads it back under "course" through
         * CourseGradesFragmentArgs.
         */
        fun openGrades(course: Course): NavDirections =
            OpenGrades(course)
    }

    data class ViewTask(val task: Task) : NavDirections {
        override fun getActionId(): Int = R.id.viewTask
        /**
         * A new Bundle is built on each call, so nothing is shared between navigations.
         */
        override fun getArguments(): Bundle =
            Bundle().apply {
                when {
                    Parcelable::class.java.isAssignableFrom(Task::class.java) ->
                        putParcelable("task", task as Parcelable)
                    Serializable::class.java.isAssignableFrom(Task::class.java) ->
                        putSerializable("task", task as Serializable)
                    else -> throw UnsupportedOperationException(Task::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            }
    }

    /**
     * Uses the same "course" key and Parcelable-first rule as CourseGradesFragmentArgs.toBundle,
     * so fromBundle there can read it.
     */
    data class OpenGrades(val course: Course) : NavDirections {
        override fun getActionId(): Int = R.id.openGrades
        override fun getArguments(): Bundle =
            Bundle().apply {
                when {
                    Parcelable::class.java.isAssignableFrom(Course::class.java) ->
                        putParcelable("course", course as Parcelable)
                    Serializable::class.java.isAssignableFrom(Course::class.java) ->
                        putSerializable("course", course as Serializable)
                    else -> throw UnsupportedOperationException(Course::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            }
    }
}
