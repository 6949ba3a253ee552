/*
 * Fetches one course's grades over the CRM API, keyed by the course id.
 */
package com.telmevia.lms.features.courses.grades

import com.telmevia.lms.api.ApiBuilder
import com.telmevia.lms.models.crm.course.Course
import com.telmevia.lms.models.crm.course.CourseGrades
import com.telmevia.lms.utils.livedata.BaseRepo

class CourseGradesFragmentRepo : BaseRepo() {
    suspend fun getGrades(course: Course): CourseGrades {
        // A null response throws here, and the view model catches it as an error.
        return ApiBuilder.crmApi.getCourseGrades(course.id)!!
    }
}
