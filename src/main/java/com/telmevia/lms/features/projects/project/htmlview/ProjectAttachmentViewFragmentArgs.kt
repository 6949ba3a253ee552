/*
 * Moves the fragment's one required ProjectAttachment argument between a navigation Bundle and a
 * typed object. toBundle writes it under the "attachment" key, as Parcelable if the class
 * implements that interface, otherwise as Serializable. fromBundle reads the same key back and
 * throws IllegalArgumentException when the key is missing or holds null. Both directions throw
 * UnsupportedOperationException if ProjectAttachment implements neither interface.
 */
package com.telmevia.lms.features.projects.project.htmlview

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.telmevia.lms.models.crm.ProjectAttachment
import java.io.Serializable

data class ProjectAttachmentViewFragmentArgs(
    val attachment: ProjectAttachment
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // The Parcelable check comes first, so a class implementing both interfaces is always
        // stored as Parcelable.
        if (Parcelable::class.java.isAssignableFrom(ProjectAttachment::class.java)) {
            result.putParcelable("attachment", this.attachment as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(ProjectAttachment::class.java)) {
            result.putSerializable("attachment", this.attachment as Serializable)
        } else {
            throw UnsupportedOperationException(ProjectAttachment::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ProjectAttachmentViewFragmentArgs {
            // Setting the class loader lets the Bundle unmarshal the app's own ProjectAttachment
            // class.
            bundle.classLoader = ProjectAttachmentViewFragmentArgs::class.java.classLoader
            val __attachment : ProjectAttachment?
            if (bundle.containsKey("attachment")) {
                if (Parcelable::class.java.isAssignableFrom(ProjectAttachment::class.java) ||
                        Serializable::class.java.isAssignableFrom(ProjectAttachment::class.java)) {
                    // Bundle.get returns whatever was stored under the key. A value of another
                    // type fails this cast with ClassCastException.
                    __attachment = bundle.get("attachment") as ProjectAttachment?
                } else {
                    throw UnsupportedOperationException(ProjectAttachment::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                // This covers a key that is present but was stored with a null value, which is
                // different from a missing key.
                if (__attachment == null) {
                    throw IllegalArgumentException("Argument \"attachment\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"attachment\" is missing and does not have an android:defaultValue")
            }
            return ProjectAttachmentViewFragmentArgs(__attachment)
        }
    }
}
