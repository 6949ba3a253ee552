/*
 * Holds one scheduled event read by Gson. Only id, title, type and canceled are non-null; start
 * and end dates stay as raw strings.
 */
package com.telmevia.lms.models.crm

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Event(
    val id: Long,
    val title: String,
    val location: String?,
    val type: String,
    @SerializedName("meet_link")
    val meetLink: String?,
    @SerializedName("start_date")
    val startDate: String?,
    @SerializedName("end_date")
    val endDate: String?,
    val canceled: Boolean,
    val description: String?,
) : Serializable
