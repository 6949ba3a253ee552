/*
 * Builds the navigation actions that leave the home screen. The companion's factory methods each
 * return NavDirections for a single action id, which a NavController can follow. Only openCourse
 * carries an argument. It wraps the course in OpenCourse, which packs it into a Bundle under the
 * key "course".
 */
package com.telmevia.lms.features.mainpage.ui.home

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.telmevia.lms.R
import com.telmevia.lms.models.crm.course.Course
import java.io.Serializable

class HomeFragmentDirections {

    companion object {

        fun openCalendar(): NavDirections =
            ActionOnlyNavDirections(R.id.openCalendar)

        fun openCourse(course: Course): NavDirections =
            OpenCourse(course)

        fun openNews(): NavDirections =
            ActionOnlyNavDirections(R.id.openNews)

        fun openProjects2(): NavDirections =
            ActionOnlyNavDirections(R.id.openProjects2)

        fun openProfile(): NavDirections =
            ActionOnlyNavDirections(R.id.openProfile)

        fun openNotifications(): NavDirections =
            ActionOnlyNavDirections(R.id.openNotifications)
    }

    data class OpenCourse(val course: Course) : NavDirections {
        override fun getActionId(): Int = R.id.openCourse
        override fun getArguments(): Bundle =
            Bundle().apply {
                when {
                    // The branch is chosen by checking Course's class at runtime. Parcelable is
                    // tried first, so a type that implements both goes in as Parcelable. A type
                    // that implements neither makes getArguments throw
                    // UnsupportedOperationException.
                    Parcelable::class.java.isAssignableFrom(Course::class.java) ->
                        putParcelable("course", course as Parcelable)
                    Serializable::class.java.isAssignableFrom(Course::class.java) ->
                        putSerializable("course", course as Serializable)
                    else -> throw UnsupportedOperationException(Course::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            }
    }
}
