/*
 * Holds one comment on a task solution, with the author's name and avatar.
 */
package com.telmevia.lms.models.crm.course.task

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * from_teacher marks whether the author is a teacher, and the comment text may be null.
 */
class TaskSolutionComment(
        val id: Long,
        val user: String,
        val avatar: String,
        @SerializedName("from_teacher") val fromTeacher: Boolean,
        @SerializedName("created_at") val createdAt: String,
        val comment: String?
) : Serializable
