/*
 * Shared date formatters and parsers for display and for server exchange, using the device's
 * default locale and time zone.
 */
package com.telmevia.lms.utils

import android.annotation.SuppressLint
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

@SuppressLint("SimpleDateFormat")
object DateFormatUtil {
    val defaultDateFormat = SimpleDateFormat("dd.MM.yyyy")
    val apiDateTimeFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")

    val defaultDateTimeFormat = SimpleDateFormat("dd.MM.yyyy HH:mm")
    val hoursAndMinutes = SimpleDateFormat("HH:mm")

    val apiFilterFormat = SimpleDateFormat("dd.MM.yyyy HH:mm:ss")

    fun defaultDate(date: Date): String = defaultDateFormat.format(date)

    fun defaultDateTime(date: Date): String = defaultDateTimeFormat.format(date)

    fun formatApiFilterDate(date: Date): String = apiFilterFormat.format(date)

    fun formatTime(date: Date): String = hoursAndMinutes.format(date)

    /**
     * Month and weekday names come out in the default locale's language. For example, the 5th
     * gives "5" followed by the full month name, with no leading zero.
     */
    fun monthNameAndDay(date: Date): String = SimpleDateFormat("d MMMM").format(date)



    /**
     * Throws ParseException when the start of the text does not match the pattern. Any text after
     * a match is ignored.
     */
    @Throws(ParseException::class)
    fun parseApiDate(date: String): Date = apiDateTimeFormat.parse(date)!!

    fun parseDefaultDate(date: String): Date = defaultDateFormat.parse(date)!!

    fun parseDefaultDateTime(date: String): Date = defaultDateTimeFormat.parse(date)!!


    fun weekDayName(date: Date): String = SimpleDateFormat("EEEE").format(date)
}
