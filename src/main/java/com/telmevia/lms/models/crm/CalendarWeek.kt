/*
 * Holds one week of calendar data: the week's date strings, plus CalendarItem lists grouped under
 * string keys.
 */
package com.telmevia.lms.models.crm

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CalendarWeek(
    @SerializedName("week_dates")
    val weekDates: List<String>,
    val items: Map<String, List<CalendarItem>>
) : Serializable
