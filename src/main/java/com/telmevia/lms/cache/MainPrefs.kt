/*
 * Caches CRM data (profile, organization info, notifications, news and calendar weeks) in the
 * preferences file "MainPrefs", with each value wrapped in TimestampedData and stored as JSON
 * through Gson. Calendar weeks are kept as JSON strings in a map keyed by a formatted date, so
 * reading them decodes the string and writing them copies the map and reassigns it. A change to a
 * nested object is saved only when its whole property is assigned again. That is why the edit
 * methods write the full value back.
 */
package com.telmevia.lms.cache

import android.content.Context
import com.telmevia.lms.models.crm.CalendarWeek
import com.telmevia.lms.models.crm.News
import com.telmevia.lms.models.crm.Notification
import com.telmevia.lms.models.crm.OrgInfo
import com.telmevia.lms.models.crm.StudentInfo
import com.telmevia.lms.models.util.TimestampedData
import com.telmevia.lms.models.util.hours
import com.telmevia.lms.utils.DateFormatUtil
import com.google.gson.Gson
import hu.autsoft.krate.SimpleKrate
import hu.autsoft.krate.gson.gsonPref
import java.util.Date

class MainPrefs(context: Context) : SimpleKrate(context, "MainPrefs") {


    var profile by gsonPref(
        "profile",
        TimestampedData<StudentInfo>()
    )

    var orgInfo by gsonPref(
        "org_info",
        TimestampedData<OrgInfo>()
    )


    var notifications by gsonPref(
        "notifications",
        TimestampedData<List<Notification>>()
    )

    var news by gsonPref(
        "news",
        TimestampedData<List<News>>()
    )

    // calendar weeks stored as JSON, keyed by formatted date
    var calendarItems by gsonPref(
        "calendar_items",
        mapOf<String, TimestampedData<String>>()
    )

    /**
     * Assigning empty defaults overwrites each stored value, so later reads see null data rather
     * than stale entries.
     */
    fun clearAll() {
        notifications = TimestampedData()        // clear notifications
        news = TimestampedData()                 // clear news
        profile = TimestampedData()              // clear profile
        orgInfo = TimestampedData()              // clear organization info
        calendarItems = mapOf()                  // clear calendar items
    }

    /**
     * The key is the day string from DateFormatUtil.defaultDate. A missing key or null data gives
     * an empty TimestampedData. Otherwise the JSON is parsed into a CalendarWeek, and the stored
     * date and expiresIn are kept.
     */
    fun getCalendarItems(time: Date): TimestampedData<CalendarWeek> {
        val dateStr = DateFormatUtil.defaultDate(time)

        return calendarItems.getOrDefault(dateStr, TimestampedData()).let { calendar ->
            if (calendar.data != null) {
                val data = Gson().fromJson(calendar.data, CalendarWeek::class.java)
                TimestampedData(data, calendar.date, calendar.expiresIn)
            } else {
                TimestampedData()
            }
        }
    }

    fun markNotificationAsRead(notification: Notification) {
        val data = notifications
        // map is used only for its side effect of setting read on the stored objects; the
        // reassignment below is what writes the change back to preferences.
        data.data?.filter { it.id == notification.id }?.map { it.read = true }
        notifications = data
    }

    fun saveCalendarItems(time: Date, items: CalendarWeek) {
        val dateStr = DateFormatUtil.defaultDate(time)
        // Copies the stored map, puts or replaces this date's entry with the current time and an
        // hours(1) lifetime, then assigns the map back. Two dates that format to the same string
        // overwrite each other.
        calendarItems = calendarItems.toMutableMap()
            .apply {
                put(
                    dateStr, TimestampedData(
                        Gson().toJson(items),
                        Date(),
                        hours(1)
                    )
                )
            }
    }

    fun updateProfTestResults(profResultDescription: String) {
        // When the profile data or its details are null, no field is set, and the null data is
        // written back unchanged.
        val data = profile.data?.apply {
            details?.profTestDescription = profResultDescription
        }

        // Keeps the original date and expiresIn, so this edit does not reset the cache's age.
        profile = TimestampedData(data, profile.date, profile.expiresIn)
    }

}
