/*
 * Holds one academic period as parsed by Gson: its name and year, start and end dates kept as raw
 * strings, and the courses in that period.
 */
package com.telmevia.lms.models.crm.course

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AcademicPeriodCourses(val name: String,
                            val year: String,
                            @SerializedName("start_date") val startDate: String,
                            @SerializedName("end_date") val endDate: String,
                            val courses: List<Course>): Serializable
