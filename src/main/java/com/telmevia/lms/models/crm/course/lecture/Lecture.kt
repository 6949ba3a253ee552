/*
 * Models one lecture with its creation time as a raw string, optional description, deadline and
 * URL, and its attachments; lectureUrl has no @SerializedName.
 */
package com.telmevia.lms.models.crm.course.lecture

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Lecture(
    val id: Long,
    val title: String,
    val description: String?,
    @SerializedName("created_at") val createdAt: String,
    val deadline: String?,
    val lectureUrl: String?,
    val attachments: List<LectureAttachment>
) : Serializable
