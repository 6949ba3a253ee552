package com.telmevia.lms.models.crm.course.task

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Класс заданий
 */
class Task(
        val id: Long,
        @SerializedName("course_id") val courseId: Long,
        val title: String,
        @SerializedName("short_name") val shortName: String?,
        val body: String?,
        val type: String,
        @SerializedName("course_name") val courseName: String,
        @SerializedName("max_score") val maxScore: Int,
        @SerializedName("created_at") val createdAt: String,
        val deadline: String?) : Serializable
