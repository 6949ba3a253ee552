/*
 * Holds one news post, where image may be null and createdDate is read from the created_at key.
 */
package com.telmevia.lms.models.crm

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class News(
    val id: Long,
    val title: String,
    val body: String,
    val image: String?,
    @SerializedName("created_by")
    val createdBy: String,
    @SerializedName("created_at")
    val createdDate: String
) : Serializable
