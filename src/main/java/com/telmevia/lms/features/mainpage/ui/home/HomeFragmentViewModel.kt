/*
 * Feeds the home screen four LiveData streams of Resource states: courses, courses by academic
 * year, recent tasks and notifications. Each loader emits loading, then what its repository builds
 * from the value stored in App preferences, and then the API result, but only when the network is
 * available and that stored value is expired; the callback writes the API result back with the
 * current time and a lifetime.
 */
package com.telmevia.lms.features.mainpage.ui.home

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.telmevia.lms.App
import com.telmevia.lms.api.ApiBuilder
import com.telmevia.lms.api.Resource
import com.telmevia.lms.features.notifications.NotificationsFragmentRepo
import com.telmevia.lms.models.crm.Notification
import com.telmevia.lms.models.crm.course.AcademicYearCourses
import com.telmevia.lms.models.crm.course.Course
import com.telmevia.lms.models.crm.course.task.Task
import com.telmevia.lms.models.util.TimestampedData
import com.telmevia.lms.models.util.minutes
import java.util.Date

class HomeFragmentViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * Both repositories share the same crmApi instance; notificationsRepo is used only by
     * loadNotifications.
     */
    val repo = HomeFragmentRepo(ApiBuilder.crmApi)
    val notificationsRepo = NotificationsFragmentRepo(ApiBuilder.crmApi)

    fun loadCourses(): LiveData<Resource<List<Course>>> = liveData {
        emit(Resource.loading())
        emit(repo.loadFromCacheOrLoading(App.coursePrefs.courses))
        // The stored value is emitted first, so observers see it even offline; an unexpired value
        // skips the network call.
        if (App.networkAvailable() && App.coursePrefs.courses.isExpired()) {
            emit(repo.loadFromApi(repo::getMyCourses) {
                // Stamped with the current time and a 60-minute lifetime, so another call within
                // the hour stays on the stored value.
                App.coursePrefs.courses = TimestampedData(it, Date(), minutes(60))
            })
        }
    }

    fun loadCoursesByPeriods(): LiveData<Resource<List<AcademicYearCourses>>> = liveData {
        emit(Resource.loading())
        emit(repo.loadFromCacheOrLoading(App.coursePrefs.coursesByPeriods))
        if (App.networkAvailable() && App.coursePrefs.coursesByPeriods.isExpired()) {
            emit(repo.loadFromApi(repo::getMyCoursesByPeriods) {
                App.coursePrefs.coursesByPeriods = TimestampedData(it, Date(), minutes(60))
            })
        }
    }

    fun loadLastHomeWorks(): LiveData<Resource<List<Task>>> = liveData {
        emit(Resource.loading())
        emit(repo.loadFromCacheOrLoading(App.coursePrefs.homeWorks))
        if (App.networkAvailable() && App.coursePrefs.homeWorks.isExpired()) {
            emit(repo.loadFromApi(repo::getLastHomeWorks) {
                // Tasks expire after 15 minutes instead of 60, so they are refetched four times as
                // often as courses.
                App.coursePrefs.homeWorks = TimestampedData(it, Date(), minutes(15))
            })
        }
    }

    fun loadNotifications(): LiveData<Resource<List<Notification>>> = liveData {
        emit(Resource.loading())
        emit(notificationsRepo.loadFromCacheOrLoading(App.mainPrefs.notifications))
        if (App.networkAvailable() && App.mainPrefs.notifications.isExpired()) {
            emit(repo.loadFromApi(notificationsRepo::getNotifications) {
                App.mainPrefs.notifications = TimestampedData(it, Date(), minutes(15))
            })
        }
    }

}
