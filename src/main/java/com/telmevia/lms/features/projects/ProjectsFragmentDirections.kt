/*
 * Builds the navigation actions that leave the projects list. openProjectForm is an action with no
 * arguments. openProject wraps a Project so that getArguments can place it in a Bundle under the
 * key "project", which the destination reads back.
 */
package com.telmevia.lms.features.projects

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.telmevia.lms.R
import com.telmevia.lms.models.crm.Project

import java.io.Serializable

class ProjectsFragmentDirections {
    companion object {
        fun openProject(project: Project): NavDirections = OpenProject(project)

        fun openProjectForm(): NavDirections = ActionOnlyNavDirections(R.id.openProjectForm)
    }

    data class OpenProject(val project: Project) : NavDirections {
        override fun getActionId(): Int = R.id.openProject
        /**
         * Project's type is checked at runtime, with Parcelable tried before Serializable. If
         * Project implements neither, building the arguments throws UnsupportedOperationException.
         */
        override fun getArguments(): Bundle = Bundle().apply { when {
                    Parcelable::class.java.isAssignableFrom(Project::class.java) -> putParcelable("project", project as Parcelable)
                    Serializable::class.java.isAssignableFrom(Project::class.java) -> putSerializable("project", project as Serializable)
                    else -> throw UnsupportedOperationException(Project::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            }
    }
}
