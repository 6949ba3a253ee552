/*
 * Holds the one required navigation argument, a Task, and converts it to and from a Bundle under
 * the key "task". toBundle checks at runtime which interface Task implements and stores it with
 * the matching put call. fromBundle reads it back with one get and cast. A missing key or a null
 * value throws IllegalArgumentException, so every built instance holds a non-null task.
 */
package com.telmevia.lms.features.courses.tasks.task

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.telmevia.lms.models.crm.course.task.Task
import java.io.Serializable

data class TakeQuizFragmentArgs(
    val task: Task
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is checked first, so a Task implementing both interfaces is stored as
        // Parcelable.
        if (Parcelable::class.java.isAssignableFrom(Task::class.java)) {
            result.putParcelable("task", this.task as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Task::class.java)) {
            result.putSerializable("task", this.task as Serializable)
        } else {
            throw UnsupportedOperationException(Task::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): TakeQuizFragmentArgs {
            // Points unparcelling at this class's loader so that the Task class can be resolved.
            bundle.classLoader = TakeQuizFragmentArgs::class.java.classLoader
            val __task : Task?
            if (bundle.containsKey("task")) {
                if (Parcelable::class.java.isAssignableFrom(Task::class.java) ||
                        Serializable::class.java.isAssignableFrom(Task::class.java)) {
                    // get returns the value however it was stored, so one cast covers both the
                    // Parcelable and the Serializable case.
                    __task = bundle.get("task") as Task?
                } else {
                    throw UnsupportedOperationException(Task::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__task == null) {
                    throw IllegalArgumentException("Argument \"task\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"task\" is missing and does not have an android:defaultValue")
            }
            return TakeQuizFragmentArgs(__task)
        }
    }
}
