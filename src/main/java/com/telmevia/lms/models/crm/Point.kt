/*
 * Holds one points entry from Gson: a count with its reason, course and created_at string. Only
 * author may be null.
 */
package com.telmevia.lms.models.crm

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Point(
        @SerializedName("id")
        val id: Long,
        @SerializedName("reason")
        val reason: String,
        @SerializedName("created_at")
        val createdAt: String,
        @SerializedName("count")
        val count: Int,
        @SerializedName("course")
        val course: String,
        @SerializedName("author")
        val author: String?,
) : Serializable
