/*
 * Moves the course screen's single argument, a Course, between this data class and a navigation
 * Bundle keyed "course". toBundle picks Parcelable over Serializable when Course implements both.
 * fromBundle throws IllegalArgumentException for a missing or null value and
 * UnsupportedOperationException when Course implements neither interface.
 */
package com.telmevia.lms.features.courses.main

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavArgs

import com.telmevia.lms.models.crm.course.Course

import java.io.Serializable

data class CourseMainFragmentArgs(
  val course: Course
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    // Parcelable is tried first, so it wins when Course implements both interfaces.
    if (Parcelable::class.java.isAssignableFrom(Course::class.java)) {
      result.putParcelable("course", this.course as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(Course::class.java)) {
      result.putSerializable("course", this.course as Serializable)
    } else {
      throw UnsupportedOperationException(Course::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): CourseMainFragmentArgs {
      // Lets the Bundle find the Course class when it unparcels the value.
      bundle.classLoader = CourseMainFragmentArgs::class.java.classLoader
      val __course : Course?
      if (bundle.containsKey("course")) {
        if (Parcelable::class.java.isAssignableFrom(Course::class.java) ||
            Serializable::class.java.isAssignableFrom(Course::class.java)) {
          // One Bundle.get covers both the Parcelable and the Serializable case; a value of
          // another type would fail this cast.
          __course = bundle.get("course") as Course?
        } else {
          throw UnsupportedOperationException(Course::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // The value passed the key check but may still be null; the argument is declared non-null.
        if (__course == null) {
          throw IllegalArgumentException("Argument \"course\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"course\" is missing and does not have an android:defaultValue")
      }
      return CourseMainFragmentArgs(__course)
    }
  }
}
