/*
 * Emits loading, then the repository's result for the cached course details, and refreshes from
 * the network only when online and the cache is expired. Sections are saved first, then saved
 * again with pre- and post-tests, and any failure emits a repository-built error.
 */
package com.telmevia.lms.features.courses.main

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.telmevia.lms.App
import com.telmevia.lms.api.ApiBuilder
import com.telmevia.lms.api.Resource
import com.telmevia.lms.models.crm.course.Course
import com.telmevia.lms.models.crm.course.CourseCurriculum

class CourseMainViewModel(app: Application) : AndroidViewModel(app) {

    private val repo = CourseMainFragmentFragmentRepo(ApiBuilder.crmApi)

    fun loadCourseDetails(course: Course): LiveData<Resource<CourseCurriculum>> = liveData {
        emit(Resource.loading())
        emit(repo.loadFromCacheOrLoading(App.coursePrefs.getCourseDetails(course)))

        // Being offline or having an unexpired cache ends the stream, so the cached emission stays
        // the last value.
        if (!App.networkAvailable() || !App.coursePrefs.getCourseDetails(course).isExpired())
            return@liveData

        try {
            val sections = repo.getCourseSections(course)
            for (section in sections)
                // Every fetched section starts collapsed.
                section.collapsed = true

            var curriculum = CourseCurriculum(sections, emptyList(), emptyList())
            // Saving before the tests call keeps the fetched sections cached if that call throws.
            App.coursePrefs.saveCourseDetails(course, curriculum)

            val tests = repo.getCoursePrePostTests(course)
            curriculum = CourseCurriculum(sections, tests.preTests, tests.postTests)
            App.coursePrefs.saveCourseDetails(course, curriculum)

            emit(Resource.success(curriculum))
        } catch (e: Exception) {
            emit(repo.getErrorMessage(e))
        }
    }
}
