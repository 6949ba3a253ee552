/*
 * Holds the Project a destination needs and converts it to and from a Bundle under the key
 * "project". toBundle checks at runtime which interface Project implements and uses putParcelable
 * or putSerializable to match, trying Parcelable first. fromBundle reads the value back and throws
 * IllegalArgumentException unless it is present and non-null.
 */
package com.telmevia.lms.features.projects.project

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavArgs

import com.telmevia.lms.models.crm.Project

import java.io.Serializable

data class ProjectAttachmentsFragmentArgs(
  val project: Project
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    // If Project implements both interfaces, the Parcelable branch is taken.
    if (Parcelable::class.java.isAssignableFrom(Project::class.java)) {
      result.putParcelable("project", this.project as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(Project::class.java)) {
      result.putSerializable("project", this.project as Serializable)
    } else {
      throw UnsupportedOperationException(Project::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ProjectAttachmentsFragmentArgs {
      // The class loader is set before reading so that the stored Project can be rebuilt with this
      // app's classes.
      bundle.classLoader = ProjectAttachmentsFragmentArgs::class.java.classLoader
      val __project : Project?
      if (bundle.containsKey("project")) {
        if (Parcelable::class.java.isAssignableFrom(Project::class.java) ||
            Serializable::class.java.isAssignableFrom(Project::class.java)) {
          __project = bundle.get("project") as Project?
        } else {
          throw UnsupportedOperationException(Project::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A key that is present but mapped to null is rejected just like a missing key, so a
        // constructed instance never holds a null project.
        if (__project == null) {
          throw IllegalArgumentException("Argument \"project\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"project\" is missing and does not have an android:defaultValue")
      }
      return ProjectAttachmentsFragmentArgs(__project)
    }
  }
}
