/*
 * Builds the NavDirections for the four actions leaving the course screen. Each companion factory
 * wraps its arguments in a data class whose getActionId names the nav graph action and whose
 * getArguments packs the fields into a fresh Bundle. Object arguments go in as Parcelable when
 * their declared class implements it, otherwise as Serializable. A class with neither only throws
 * UnsupportedOperationException once getArguments runs, not when the direction is built. Strings
 * are put directly.
 */
package com.telmevia.lms.features.courses.main

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.telmevia.lms.R
import com.telmevia.lms.models.crm.course.Course
import com.telmevia.lms.models.crm.course.CourseCurriculum
import com.telmevia.lms.models.crm.course.task.Task
import java.io.Serializable

/**
 * Navigation actions reachable from the course screen; each factory returns the NavDirections for
 * one action id.
 */
class CourseMainFragmentDirections {

    companion object {

        /**
         * Wraps a task for the viewTask2 action; the task is stored under the key "task".
         */
        fun viewTask2(task: Task): NavDirections =
            ViewTask2(task)

        fun openLecture(title: String, url: String): NavDirections =
            OpenLecture(title, url)

        /**
         * The html comes first and the title second, so two plain strings here are easy to swap by
         * mistake.
         */
        fun viewHtml(html: String, title: String): NavDirections =
            ViewHtml(html, title)

        /**
         * Sends the course and its curriculum together; the tasks screen reads both from its
         * arguments and loads neither.
         */
        fun openTasks(course: Course, curriculum: CourseCurriculum): NavDirections =
            OpenTasks(course, curriculum)
    }

    data class ViewTask2(val task: Task) : NavDirections {
        /**
         * As a data class, two ViewTask2 with equal tasks are equal and share this action id.
         */
        override fun getActionId(): Int = R.id.viewTask2
        override fun getArguments(): Bundle =
            Bundle().apply {
                // The check is on the declared class Task, not the runtime object, so every call
                // takes the same branch.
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
     * Keys "title" and "url", as UrlWebViewActivityArgs reads them.
     */
    data class OpenLecture(val title: String, val url: String) : NavDirections {
        override fun getActionId(): Int = R.id.openLecture
        override fun getArguments(): Bundle =
            Bundle().apply {
                putString("title", title)
                putString("url", url)
            }
    }

    /**
     * Keys "html" and "title", as HtmlViewActivityArgs reads them.
     */
    data class ViewHtml(val html: String, val title: String) : NavDirections {
        override fun getActionId(): Int = R.id.viewHtml
        override fun getArguments(): Bundle =
            Bundle().apply {
                putString("html", html)
                putString("title", title)
            }
    }

    data class OpenTasks(val course: Course, val curriculum: CourseCurriculum) : NavDirections {
        /**
         * Both objects land in the same Bundle, under "course" and "curriculum".
         */
        override fun getActionId(): Int = R.id.openTasks
        override fun getArguments(): Bundle =
            Bundle().apply {
                when {
                    Parcelable::class.java.isAssignableFrom(Course::class.java) ->
                        putParcelable("course", course as Parcelable)
                    Serializable::class.java.isAssignableFrom(Course::class.java) ->
                        putSerializable("course", course as Serializable)
                    else -> throw UnsupportedOperationException(Course::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                when {
                    // The curriculum gets its own check, so it may use a different interface than
                    // Course.
                    Parcelable::class.java.isAssignableFrom(CourseCurriculum::class.java) ->
                        putParcelable("curriculum", curriculum as Parcelable)
                    Serializable::class.java.isAssignableFrom(CourseCurriculum::class.java) ->
                        putSerializable("curriculum", curriculum as Serializable)
                    else -> throw UnsupportedOperationException(CourseCurriculum::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            }
    }
}
