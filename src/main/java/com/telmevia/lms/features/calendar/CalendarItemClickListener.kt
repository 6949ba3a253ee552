/*
 * Declares one callback that receives an item's type string and a nullable object id.
 */
package com.telmevia.lms.features.calendar

interface CalendarItemClickListener {

    fun onCalendarItemClick(type: String, objectId: Int?)

}
