/*
 * Holds one calendar entry as read by Gson. Its timing comes both as integers (start, length) and
 * as start_time and end_time strings, with layout integers width and x_offset. Only objectId,
 * subtitle and color may be null.
 */
package com.telmevia.lms.models.crm

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CalendarItem(
    val type: String,
    val title: String,
    @SerializedName("object_id")
    val objectId: Int?,
    val length: Int,
    val start: Int,
    @SerializedName("start_time")
    val startTime: String,
    @SerializedName("end_time")
    val endTime: String,
    val canceled: Boolean,
    val subtitle: String?,
    val color: String?,
    val series: Int,
    val order: Int,
    val width: Int,
    @SerializedName("x_offset")
    val xOffset: Int,
) : Serializable
