/*
 * Project record read from JSON. SerializedName maps snake_case keys such as created_at onto
 * camelCase properties, while is_owner keeps its key name as the property name.
 */
package com.telmevia.lms.models.crm

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Project(
    val id: Long,
    val name: String,
    val course: Long?,
    val is_owner: Boolean?,
    @SerializedName("created_at")
    val createdAt: String,
    @SerializedName("finished_at")
    val finishedAt: String?,
    val members: List<SimpleStudent>,
    @SerializedName("attachments_count")
    val attachmentsCount: Int
) : Serializable
