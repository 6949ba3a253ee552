package com.telmevia.lms.features.calendar

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.telmevia.lms.App
import com.telmevia.lms.api.ApiBuilder
import com.telmevia.lms.api.Resource
import com.telmevia.lms.models.crm.CalendarWeek
import com.telmevia.lms.models.crm.Event
import com.telmevia.lms.models.crm.course.Course
import com.telmevia.lms.utils.DateFormatUtil
import java.util.Calendar

class CalendarFragmentViewModel(app: Application): AndroidViewModel(app) {

    var startDate: Calendar = Calendar.getInstance()

    private val repo: CalendarFragmentRepo = CalendarFragmentRepo(
        ApiBuilder.crmApi)

    fun getCourseByLessonId(lessonId: Int): LiveData<Resource<Course>> = liveData {
        emit(Resource.loading())
        try {
            val res = repo.getCourseByLessonId(lessonId.toLong())!!
            emit(Resource.success(res))
        } catch (err: Exception) {
            emit(repo.getErrorMessage(err))
        }
    }

    fun getEvent(eventId: Int): LiveData<Resource<Event>> = liveData {
        emit(Resource.loading())
        try {
            val res = repo.getEvent(eventId.toLong())!!
            emit(Resource.success(res))
        } catch (err: Exception) {
            emit(repo.getErrorMessage(err))
        }
    }

    fun loadCalendarWeek(): LiveData<Resource<CalendarWeek>> = liveData {
        // The week is taken once, so a week change while this runs does not move its cache key.
        val weekStart = startDate.time
        emit(Resource.loading())
        val cache = App.mainPrefs
        // The cache-based resource is emitted before any network check, so offline users still get
        // whatever week is stored.
        emit(repo.loadFromCacheOrLoading(cache.getCalendarItems(weekStart)))
        if (!App.networkAvailable()) {
            return@liveData
        }
        // A stored week that has not expired skips the request, so the emission above is the final
        // one.
        if(!App.mainPrefs.getCalendarItems(weekStart).isExpired()) {
            return@liveData
        }
        try {
            val startDateString = DateFormatUtil.defaultDate(weekStart)
            val calendarWeek = repo.getCalendarWeek(startDateString)!!
            // Saved under the same weekStart key read above, and before emitting, so the next load
            // finds it.
            cache.saveCalendarItems(weekStart, calendarWeek)
            emit(Resource.success(calendarWeek))
        } catch (err: Exception) {
            emit(repo.getErrorMessage(err))
        }
    }

    /**
     * Moves startDate in place by exactly seven days; loadCalendarWeek reads it again each time it
     * starts.
     */
    fun nextWeek() {
        startDate.add(Calendar.DATE, 7)
    }

    fun prevWeek() {
        startDate.add(Calendar.DATE, -7)
    }

}
