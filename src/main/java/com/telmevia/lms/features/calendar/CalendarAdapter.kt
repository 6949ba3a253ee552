/*
 * Builds a weekly calendar by hand into three containers instead of using RecyclerView.
 * notifyItemsChanged clears them and adds hour labels for 7:00 to 23:00. It then adds a striped
 * background of 17 rows by 7 days, one header per date in calendarWeek, and one clickable view per
 * calendar item, with each item placed by its day of week. Every view is inflated from
 * eventsTable's context, so eventsTable and calendarWeek must be set before the call. Clicks on an
 * item go to listener with that item's type and objectId.
 */
package com.telmevia.lms.features.calendar

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.telmevia.lms.R
import com.telmevia.lms.models.crm.CalendarItem
import com.telmevia.lms.models.crm.CalendarWeek
import com.telmevia.lms.utils.DateFormatUtil
import java.util.Calendar
import java.util.Date

class CalendarAdapter(val listener: CalendarItemClickListener) {

    var hoursTable: LinearLayout? = null
    var eventsTable: FrameLayout? = null
    var weekdaysContainer: LinearLayout? = null
    var calendarWeek: CalendarWeek? = null

    fun notifyItemsChanged() {
        hoursTable?.removeAllViews()
        eventsTable?.removeAllViews()
        weekdaysContainer?.removeAllViews()

        // Adds 17 hour labels, 7 through 23, one for each background row below.
        for (i in 7..23) {
            hoursTable?.addView(createHourView(i))
        }

        // i is the weekday 1..7 and j the row 0..16, and CalendarBgViewHolder shifts each cell by
        // (i - 1) day widths, so i = 1 fills the first column.
        for (i in 1..7) {

            for (j in 0..16) {
                val bgView = createBgView(j, i)
                eventsTable?.addView(bgView)
            }
        }

        calendarWeek?.let { week ->
            week.weekDates.forEach {
                val weekDayView = createWeekDay(DateFormatUtil.parseDefaultDate(it))
                weekdaysContainer?.addView(weekDayView)
            }


            week.items.keys.forEach { date->
                val cal = Calendar.getInstance()
                cal.time = DateFormatUtil.parseDefaultDate(date)
                for (event in week.items[date]!!) {
                    var day = cal.get(Calendar.DAY_OF_WEEK)
                    // Maps Calendar's Sunday=1..Saturday=7 to a Monday-first index, so Monday 2
                    // gives 0, Saturday 7 gives 5 and Sunday gives 6.
                    day = if (day == Calendar.SUNDAY) 6 else (day - Calendar.MONDAY)
                    val view = createEventView(event, day)
                    view.setOnClickListener {
                        listener.onCalendarItemClick(event.type, event.objectId)
                    }
                    eventsTable?.addView(view)
                }
            }
        }
    }

    private fun createBgView(
        index: Int,
        weekday: Int,
    ): View {
        // Even rows use bg1 and odd rows bg2, which gives the alternating stripes.
        val view = if (index % 2 == 0)
            LayoutInflater.from(eventsTable?.context).inflate(
                R.layout.item_calendar_bg1,
                eventsTable, false
            )
        else
            LayoutInflater.from(eventsTable?.context).inflate(
                R.layout.item_calendar_bg2,
                eventsTable, false
            )
        CalendarBgViewHolder(view).bind(index, weekday)
        return view
    }

    private fun createEventView(
        item: CalendarItem,
        weekday: Int,
    ): View {
        val view =
            LayoutInflater.from(eventsTable?.context).inflate(R.layout.item_calendar, eventsTable, false)
        CalendarItemViewHolder(view).bind(item, weekday)
        return view
    }

    @SuppressLint("SetTextI18n")
    private fun createWeekDay(
        date: Date,
    ): View {
        // weekdaysContainer is passed only for layout params, and notifyItemsChanged adds the view
        // to it afterwards.
        val view = LayoutInflater.from(eventsTable?.context)
            .inflate(R.layout.calendar_weekday_header, weekdaysContainer, false)
        view.findViewById<TextView>(R.id.weekdayName).text = DateFormatUtil.weekDayName(date)
        view.findViewById<TextView>(R.id.weekdayDate).text = DateFormatUtil.monthNameAndDay(date)
        return view
    }

    @SuppressLint("SetTextI18n")
    private fun createHourView(hour: Int): View {
        val view =
            LayoutInflater.from(eventsTable?.context).inflate(R.layout.item_calendar_hour, hoursTable, false)
        // The hour is not zero-padded, so 7 shows as 7:00.
        view.findViewById<TextView>(R.id.time).text = "$hour:00"
        return view
    }
}
