/*
 * Carries the Task that the post-solution screen needs through a Bundle under the "task" key.
 * toBundle stores it as Parcelable or Serializable after checking Task's class at runtime, and
 * fromBundle reads it back. fromBundle throws IllegalArgumentException when the key is missing or
 * holds null.
 */
package com.telmevia.lms.features.courses.tasks.task.solution.post

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.telmevia.lms.models.crm.course.task.Task
import java.io.Serializable

data class PostSolutionFragmentArgs(val task: Task) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is checked first, so a Task that implements both interfaces is stored as
        // Parcelable.
        if (Parcelable::class.java.isAssignableFrom(Task::class.java)) {
            result.putParcelable("task", this.task as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Task::class.java)) {
            result.putSerializable("task", this.task as Serializable)
        } else {
            throw UnsupportedOperationException(Task::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PostSolutionFragmentArgs {
            // The bundle gets this class's loader before it is read, so the stored Task's class
            // can be resolved when the bundle is unparcelled.
            bundle.classLoader = PostSolutionFragmentArgs::class.java.classLoader
            val __task: Task?
            if (bundle.containsKey("task")) {
                if (!Parcelable::class.java.isAssignableFrom(Task::class.java) && !Serializable::class.java.isAssignableFrom(Task::class.java)) {
                    throw UnsupportedOperationException(Task::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                // bundle.get returns whatever was stored under the key, so a non-Task value fails
                // here with ClassCastException.
                __task = bundle.get("task") as Task?
                if (__task == null) {
                    throw IllegalArgumentException("Argument \"task\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"task\" is missing and does not have an android:defaultValue")
            }
            return PostSolutionFragmentArgs(__task)
        }
    }
}
