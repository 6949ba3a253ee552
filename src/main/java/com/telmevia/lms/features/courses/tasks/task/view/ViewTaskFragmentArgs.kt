/*
 * Converts the task screen's one required Task argument between a Bundle and a typed object.
 * toBundle stores it under the key "task" as Parcelable or Serializable, depending on which one
 * Task implements. fromBundle reads it back from the same key. It fails when the key is absent,
 * when the value is null, or when Task is neither kind.
 */
package com.telmevia.lms.features.courses.tasks.task.view

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs

import com.telmevia.lms.models.crm.course.task.Task

import java.io.Serializable

data class ViewTaskFragmentArgs(
  val task: Task 
) : NavArgs {
  public fun toBundle(): Bundle {
    val result = Bundle()
    // Parcelable is checked first, so a Task that implements both interfaces is stored as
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
    public fun fromBundle(bundle: Bundle): ViewTaskFragmentArgs {
      // Set before reading, so the bundle unmarshals the Task value with the app's class loader.
      bundle.classLoader = ViewTaskFragmentArgs::class.java.classLoader
      val __task : Task?
      if (bundle.containsKey("task")) {
        if (Parcelable::class.java.isAssignableFrom(Task::class.java) ||
            Serializable::class.java.isAssignableFrom(Task::class.java)) {
          // The same key and type checks as in toBundle, so a bundle that toBundle wrote reads
          // back unchanged.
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
      return ViewTaskFragmentArgs(__task)
    }
  }
}
