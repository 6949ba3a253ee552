package com.telmevia.lms.features.courses.main

import com.telmevia.lms.api.clients.CrmApi
import com.telmevia.lms.models.crm.course.Course
import com.telmevia.lms.models.crm.course.CoursePrePostTests
import com.telmevia.lms.models.crm.course.lecture.LectureSection
import com.telmevia.lms.utils.livedata.BaseRepo

/**
 * Fetches a course's sections and its pre/post tests from the CRM API; caching is left to the
 * caller.
 */
class CourseMainFragmentFragmentRepo(val crmApi: CrmApi) : BaseRepo() {

    /**
     * Errors from crmApi are not caught here; they reach the caller.
     */
    suspend fun getCourseSections(course: Course): List<LectureSection> =
        crmApi.getCourseSections(course.id)

    /**
     * A null result from the API throws NullPointerException instead of returning null.
     */
    suspend fun getCoursePrePostTests(course: Course): CoursePrePostTests =
        crmApi.getCoursePrePostTests(course.id)!!
}
