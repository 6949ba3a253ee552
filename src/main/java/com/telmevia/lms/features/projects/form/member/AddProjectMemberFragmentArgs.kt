/*
 * Carries the add-member screen's single argument, a Project, to and from a Bundle under the key
 * "project". toBundle checks at run time which interface Project implements and picks
 * putParcelable or putSerializable. fromBundle reads the value back with Bundle.get. Both throw
 * UnsupportedOperationException when Project implements neither interface, and fromBundle throws
 * IllegalArgumentException when the key is absent or its value is null.
 */
package com.telmevia.lms.features.projects.form.member

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.telmevia.lms.models.crm.Project
import java.io.Serializable

data class AddProjectMemberFragmentArgs(
    val project: Project
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is checked first, so a Project that implements both interfaces is stored as a
        // Parcelable.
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
        fun fromBundle(bundle: Bundle): AddProjectMemberFragmentArgs {
            // The class loader is set so that the Bundle can rebuild app classes such as Project
            // when it unparcels them.
            bundle.classLoader = AddProjectMemberFragmentArgs::class.java.classLoader
            val __project : Project?
            if (bundle.containsKey("project")) {
                if (Parcelable::class.java.isAssignableFrom(Project::class.java) ||
                        Serializable::class.java.isAssignableFrom(Project::class.java)) {
                    __project = bundle.get("project") as Project?
                } else {
                    throw UnsupportedOperationException(Project::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__project == null) {
                    throw IllegalArgumentException("Argument \"project\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"project\" is missing and does not have an android:defaultValue")
            }
            return AddProjectMemberFragmentArgs(__project)
        }
    }
}
