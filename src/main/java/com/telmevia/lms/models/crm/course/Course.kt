/*
 * Gson model of one course; every field except id and name is nullable, so readers must handle an
 * absent mentor, location, color, meet link or dates.
 */
package com.telmevia.lms.models.crm.course

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Course(
    val id: Long,
    val name: String,
    val mentor: String?,
    val location: String?,
    val color: String?,
    @SerializedName("meet_link") val meetLink: String?,
    @SerializedName("start_date") val startDate: String?,
    @SerializedName("end_date") val endDate: String?
): Serializable
