/*
 * Holds one submitted solution to a task, together with its thread of comments, as read from JSON
 * by Gson.
 */
package com.telmevia.lms.models.crm.course.task

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * SerializedName maps the snake_case keys created_at and is_new onto these properties.
 */
class TaskSolution(
        val id: Long,
        val comment: String?,
        val file: String?,
        val accepted: Boolean,
        @SerializedName("created_at") val createdAt: String,
        @SerializedName("is_new") val isNew: Boolean,
        val grade: Int,
        val comments: List<TaskSolutionComment>
) : Serializable
