/*
 * Groups the periods of one academic year under that year's name.
 */
package com.telmevia.lms.models.crm.course

import java.io.Serializable

class AcademicYearCourses(val name: String, val periods: List<AcademicPeriodCourses>): Serializable
