/*
 * Builds the grades LiveData for a course. It emits loading, then the cached grades, then
 * refreshes from the network only when a connection exists and the cache has expired. The fresh
 * result is stored and then emitted, or an error is emitted instead.
 */
package com.telmevia.lms.features.courses.grades

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.telmevia.lms.App
import com.telmevia.lms.api.Resource
import com.telmevia.lms.models.crm.course.Course
import com.telmevia.lms.models.crm.course.CourseGrades

class CourseGradesFragmentVM(app: Application) : AndroidViewModel(app) {
    val repo = CourseGradesFragmentRepo()

    fun loadGrades(course: Course): LiveData<Resource<CourseGrades>> = liveData {
        emit(Resource.loading())

        emit(repo.loadFromCacheOrLoading(App.coursePrefs.getCourseGrades(course)))

        // Offline or with a fresh cache, the cached emission stays the last value.
        if (App.networkAvailable() && App.coursePrefs.getCourseGrades(course).isExpired()) {
            try {
                val response = repo.getGrades(course)
                App.coursePrefs.saveCourseGrades(course, response)
                emit(Resource.success(response))
            } catch (e: Exception) {
                emit(repo.getErrorMessage(e))
            }
        }
    }
}
