/*
 * Builds the NavDirections for the three navigation actions that leave the attachments screen:
 * editing the project, opening an attachment and opening the member form. Each action is a private
 * data class that pairs an R.id action id with one argument, and the companion factories return it
 * typed only as NavDirections. getArguments packs that argument into a new Bundle. It prefers
 * Parcelable over Serializable when the type implements both and throws
 * UnsupportedOperationException when it implements neither. The private constructor stops the
 * outer class from being created, so it only groups the actions.
 */
package com.telmevia.lms.features.projects.project

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import com.telmevia.lms.R
import com.telmevia.lms.models.crm.Project
import com.telmevia.lms.models.crm.ProjectAttachment

import java.io.Serializable

class ProjectAttachmentsFragmentDirections private constructor() {
  /**
   * Sends the project under the key "project", so the destination for R.id.editProject has to read
   * that same key.
   */
  private data class EditProject(
    val project: Project
  ) : NavDirections {
    override fun getActionId(): Int = R.id.editProject

    @Suppress("CAST_NEVER_SUCCEEDS")
    override fun getArguments(): Bundle {
        val result = Bundle()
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
  }

  /**
   * Sends the attachment under the key "attachment" rather than "project". The Parcelable and
   * Serializable checks here test ProjectAttachment, not Project.
   */
  private data class OpenAttachment(
    val attachment: ProjectAttachment
  ) : NavDirections {
    override fun getActionId(): Int = R.id.openAttachment

    @Suppress("CAST_NEVER_SUCCEEDS")
    override fun getArguments(): Bundle {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(ProjectAttachment::class.java)) {
          result.putParcelable("attachment", this.attachment as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(ProjectAttachment::class.java)) {
          result.putSerializable("attachment", this.attachment as Serializable)
        } else {
          throw UnsupportedOperationException(ProjectAttachment::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  /**
   * Builds the same "project" bundle as EditProject, but pairs it with the R.id.openMemberForm2
   * action id.
   */
  private data class OpenMemberForm2(
    val project: Project
  ) : NavDirections {
    override fun getActionId(): Int = R.id.openMemberForm2

    @Suppress("CAST_NEVER_SUCCEEDS")
    override fun getArguments(): Bundle {
        val result = Bundle()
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
  }

  companion object {
    /**
     * These factories are the only way to create the private direction classes from outside
     * ProjectAttachmentsFragmentDirections.
     */
    fun editProject(project: Project): NavDirections = EditProject(project)

    fun openAttachment(attachment: ProjectAttachment): NavDirections = OpenAttachment(attachment)

    fun openMemberForm2(project: Project): NavDirections = OpenMemberForm2(project)
  }
}
