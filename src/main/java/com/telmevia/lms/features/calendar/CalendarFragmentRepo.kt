/*
 * Forwards each calendar request to CrmApi: every suspend method passes its argument straight to
 * the matching call and returns the possibly null result unchanged.
 */
package com.telmevia.lms.features.calendar

import com.telmevia.lms.api.clients.CrmApi
import com.telmevia.lms.models.crm.CalendarWeek
import com.telmevia.lms.models.crm.Event
import com.telmevia.lms.models.crm.course.Course
import com.telmevia.lms.utils.livedata.BaseRepo

class CalendarFragmentRepo(val crmApi: CrmApi) : BaseRepo() {

    suspend fun getCalendarWeek(date: String): CalendarWeek? {
        return crmApi.getCalendar(date)
    }

    suspend fun getCourseByLessonId(id: Long): Course? {
        return crmApi.getMyCourseByLessonId(id)
    }

    suspend fun getEvent(id: Long): Event? {
        return crmApi.getEvent(id)
    }

}
