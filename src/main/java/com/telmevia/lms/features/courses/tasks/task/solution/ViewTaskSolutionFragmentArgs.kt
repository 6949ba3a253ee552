/*
 * Carries the solution screen's two navigation arguments, the solution and its task, to and from a
 * Bundle. toBundle stores each one under its key as Parcelable when its type implements that
 * interface, or else as Serializable. fromBundle reads both back and builds the data class. Both
 * keys are required and must be non-null, so a missing key or a null value throws
 * IllegalArgumentException. Either direction throws UnsupportedOperationException for a type that
 * is neither Parcelable nor Serializable.
 */
package com.telmevia.lms.features.courses.tasks.task.solution

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavArgs

import com.telmevia.lms.models.crm.course.task.Task
import com.telmevia.lms.models.crm.course.task.TaskSolution

import java.io.Serializable

data class ViewTaskSolutionFragmentArgs(
  val solution: TaskSolution,
  val task: Task
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    // Parcelable is checked first, so a type implementing both interfaces is stored as Parcelable.
    if (Parcelable::class.java.isAssignableFrom(TaskSolution::class.java)) {
      result.putParcelable("solution", this.solution as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(TaskSolution::class.java)) {
      result.putSerializable("solution", this.solution as Serializable)
    } else {
      throw UnsupportedOperationException(TaskSolution::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    // The task is stored the same way under the key task. These keys must match the ones
    // fromBundle reads.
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
    /**
     * The navArgs delegate in the fragment obtains its arguments through this method.
     */
    @JvmStatic
    fun fromBundle(bundle: Bundle): ViewTaskSolutionFragmentArgs {
      // Uses this app's class loader so the bundle can unmarshal the app's own model classes.
      bundle.classLoader = ViewTaskSolutionFragmentArgs::class.java.classLoader
      val __solution : TaskSolution?
      if (bundle.containsKey("solution")) {
        if (Parcelable::class.java.isAssignableFrom(TaskSolution::class.java) ||
            Serializable::class.java.isAssignableFrom(TaskSolution::class.java)) {
          // The cast is to a nullable type, so a stored null gets through the cast and reaches the
          // explicit null check below.
          __solution = bundle.get("solution") as TaskSolution?
        } else {
          throw UnsupportedOperationException(TaskSolution::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__solution == null) {
          throw IllegalArgumentException("Argument \"solution\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"solution\" is missing and does not have an android:defaultValue")
      }
      // The task passes the same checks as the solution: a missing key, an unsupported type or a
      // null value each throws.
      val __task : Task?
      if (bundle.containsKey("task")) {
        if (Parcelable::class.java.isAssignableFrom(Task::class.java) ||
            Serializable::class.java.isAssignableFrom(Task::class.java)) {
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
      return ViewTaskSolutionFragmentArgs(__solution, __task)
    }
  }
}
