/*
 * Moves the tasks screen's two arguments, a Course and its CourseCurriculum, between this data
 * class and a navigation Bundle. toBundle puts each in as Parcelable or Serializable, depending on
 * which interface its class implements. fromBundle reads course first, then curriculum, each time
 * checking that the key exists, the class is storable and the value is not null. The first failed
 * check throws, so a bundle missing both keys reports only the course.
 */
package com.telmevia.lms.features.courses.tasks

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavArgs

import com.telmevia.lms.models.crm.course.Course
import com.telmevia.lms.models.crm.course.CourseCurriculum

import java.io.Serializable

/**
 * Both arguments are required and non-null; the bundle keys are "course" and "curriculum".
 */
data class CourseTasksFragmentArgs(
  val course: Course,
  val curriculum: CourseCurriculum
) : NavArgs {
  /**
   * Each argument is packed on its own, so Course and CourseCurriculum may use different
   * interfaces; Parcelable wins when a class implements both.
   */
  fun toBundle(): Bundle {
    val result = Bundle()
    if (Parcelable::class.java.isAssignableFrom(Course::class.java)) {
      result.putParcelable("course", this.course as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(Course::class.java)) {
      result.putSerializable("course", this.course as Serializable)
    } else {
      throw UnsupportedOperationException(Course::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    if (Parcelable::class.java.isAssignableFrom(CourseCurriculum::class.java)) {
      result.putParcelable("curriculum", this.curriculum as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(CourseCurriculum::class.java)) {
      result.putSerializable("curriculum", this.curriculum as Serializable)
    } else {
      throw UnsupportedOperationException(CourseCurriculum::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): CourseTasksFragmentArgs {
      // Set before any read so the Bundle resolves Course and CourseCurriculum with this app's
      // class loader.
      bundle.classLoader = CourseTasksFragmentArgs::class.java.classLoader
      val __course : Course?
      if (bundle.containsKey("course")) {
        if (Parcelable::class.java.isAssignableFrom(Course::class.java) ||
            Serializable::class.java.isAssignableFrom(Course::class.java)) {
          // Bundle.get returns the stored object whichever method put it there, so one read covers
          // both interfaces; a value of another type would fail this cast with ClassCastException.
          __course = bundle.get("course") as Course?
        } else {
          throw UnsupportedOperationException(Course::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A key that is present but holds null is rejected like a missing key.
        if (__course == null) {
          throw IllegalArgumentException("Argument \"course\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"course\" is missing and does not have an android:defaultValue")
      }
      // Read only after course has passed every check, so a course error always masks a curriculum
      // error.
      val __curriculum : CourseCurriculum?
      if (bundle.containsKey("curriculum")) {
        if (Parcelable::class.java.isAssignableFrom(CourseCurriculum::class.java) ||
            Serializable::class.java.isAssignableFrom(CourseCurriculum::class.java)) {
          __curriculum = bundle.get("curriculum") as CourseCurriculum?
        } else {
          throw UnsupportedOperationException(CourseCurriculum::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // Same null rule as for course: the field is declared non-null.
        if (__curriculum == null) {
          throw IllegalArgumentException("Argument \"curriculum\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"curriculum\" is missing and does not have an android:defaultValue")
      }
      // Both locals are smart-cast to non-null by the throws above.
      return CourseTasksFragmentArgs(__course, __curriculum)
    }
  }
}
