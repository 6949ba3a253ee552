/*
 * Shows one week of the user's calendar and a pop-up panel with details for a tapped item. The
 * options menu moves the week held in vm, and loadCalendarWeek then observes that week's data and
 * hands it to the adapter, which draws into the layout tables. The adapter reports taps through
 * onCalendarItemClick, which loads an event or a lesson's course and drives the panel through its
 * loading, content or no-data states. The Join button keeps its link in its view tag, which the
 * content methods set and the click handler reads.
 */
package com.telmevia.lms.features.calendar

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.Html
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData

import com.telmevia.lms.R
import com.telmevia.lms.api.Resource
import com.telmevia.lms.api.Status
import com.telmevia.lms.common.BaseFragment
import com.telmevia.lms.models.crm.CalendarWeek
import com.telmevia.lms.models.crm.Event
import com.telmevia.lms.models.crm.course.Course
import com.telmevia.lms.ui.dialogs.ProgressDialog

import kotlinx.android.synthetic.main.fragment_calendar.*

class CalendarFragment : BaseFragment(R.layout.fragment_calendar), CalendarItemClickListener {

    // loadCalendarWeek passes no date, so which week is fetched depends on state vm keeps, moved
    // by nextWeek and prevWeek.
    private val vm: CalendarFragmentViewModel by viewModels()

    // Created in initUI, which must run before any week status arrives because every status branch
    // uses it.
    private lateinit var progress: ProgressDialog

    // Built with this fragment as its click listener; its target views are attached only in
    // initUI.
    private val adapter = CalendarAdapter(this)

    // The week last asked for; a week change stops observing the one before.
    private var calendarWeekData: LiveData<Resource<CalendarWeek>>? = null

    override fun initUI(view: View) {
        setHasOptionsMenu(true)
        setTitle(R.string.calendar)

        // The adapter draws into these views, so they must be set before the first
        // notifyItemsChanged.
        adapter.eventsTable = eventsTable
        adapter.hoursTable = hoursTable
        adapter.weekdaysContainer = weekdays

        progress = ProgressDialog(requireContext(), true)

        //Set Modal actions
        modalCloseBtn.setOnClickListener {
            closeModalWindow()
        }
        // The tag holds the meeting link set by modalShowCourseInfo or modalShowEventInfo; a null
        // tag makes the tap do nothing.
        modalJoinButton.setOnClickListener { btnView ->
            btnView.tag.let {
                if (it != null) {
                    startActivity(Intent(Intent.ACTION_VIEW).setData(Uri.parse(it.toString())))
                }
            }
        }
    }

    override fun onViewReady() {
        // The first load runs once the view is ready, for whatever week vm starts on.
        loadCalendarWeek()
    }

    private fun loadCalendarWeek(){
        // Each call observes a fresh LiveData with the fragment itself as owner, so a week change
        // re-runs this for the new week; a late answer for an earlier week is no longer observed.
        calendarWeekData?.removeObservers(this)
        calendarWeekData = vm.loadCalendarWeek()
        calendarWeekData!!.observe(this, { calendarWeek ->
            when(calendarWeek.status){
                Status.SUCCESS -> {
                    // SUCCESS assumes data is present; a null here throws.
                    adapter.calendarWeek = calendarWeek.data!!
                    adapter.notifyItemsChanged()
                    progress.dismiss()
                }
                Status.LOADING -> {
                    progress.show()
                }
                Status.ERROR -> {
                    // On error the adapter keeps the week it last drew.
                    progress.dismiss()
                }
            }
        })
    }

    // Only visibility changes; modalJoinButton keeps the last link in its tag.
    private fun closeModalWindow(){
        eventInfoModal.visibility = View.GONE
        modalProgress.visibility = View.GONE
        modalEventMainInfo.visibility = View.GONE
        modalJoinButton.visibility = View.GONE
        modalEventDetails.visibility = View.GONE
    }

    // Hides the sections left from a previous item so stale content never shows next to the
    // spinner.
    private fun showLoadingModalWindow(){
        modalTitle.setText(R.string.loading_)
        eventInfoModal.visibility = View.VISIBLE
        modalProgress.visibility = View.VISIBLE
        modalEventMainInfo.visibility = View.GONE
        modalJoinButton.visibility = View.GONE
        modalEventDetails.visibility = View.GONE
    }

    private fun modalNothingToShow(){
        eventInfoModal.visibility = View.VISIBLE
        modalProgress.visibility = View.GONE
        modalEventDetails.visibility = View.VISIBLE
        modalTitle.setText(R.string.calendar)
        modalEventDetails.setText(R.string.no_data)
    }

    private fun modalShowCourseInfo(course: Course){
        modalProgress.visibility = View.GONE
        modalEventDetails.visibility = View.VISIBLE
        modalEventMainInfo.visibility = View.VISIBLE
        modalEventTitle.text = course.name
        modalEventSubtitle.text = course.mentor ?: "-"
        modalEventSubtitle2.text = course.location ?: "-"
        // A missing color falls back to the default; a string Color.parseColor cannot read makes
        // it throw.
        modalEventStick.setBackgroundColor(Color.parseColor(course.color?: "#00d1b2"))
        //Join Button
        if(course.meetLink != null){
            modalJoinButton.visibility = View.VISIBLE
            modalJoinButton.tag = course.meetLink
            modalJoinButton.setText(R.string.join_lesson)
        }

        modalTitle.setText(R.string.lesson)
        modalEventDetails.text = ""
    }

    private fun modalShowEventInfo(event: Event){
        modalProgress.visibility = View.GONE
        modalEventDetails.visibility = View.VISIBLE
        modalEventMainInfo.visibility = View.VISIBLE
        modalEventTitle.text = event.title
        // The subtitle is blanked so a previous course's mentor does not remain.
        modalEventSubtitle.text = ""
        modalEventSubtitle2.text = event.location ?: "-"
        modalEventStick.setBackgroundColor(Color.parseColor("#00d1b2"))
        //Join Button
        if(event.meetLink != null){
            modalJoinButton.visibility = View.VISIBLE
            modalJoinButton.tag = event.meetLink
            modalJoinButton.setText(R.string.join_online)
        }

        // Only the type "meeting" gets the meeting title; any other type is titled as an event.
        modalTitle.setText(if (event.type == "meeting") R.string.meeting else R.string.event)
        // A null description shows as empty text.
        modalEventDetails.setText(Html.fromHtml(event.description ?: "", Html.FROM_HTML_MODE_LEGACY))
    }

    // The type and id select the lookup: "event" or "meeting" loads an event, "lesson" loads the
    // course of that lesson, and any other type or a null id shows the no-data panel. Each tap
    // adds a new observer tied to the view's lifecycle, and LOADING shows the spinner before
    // content or no-data replaces it.
    override fun onCalendarItemClick(type: String, objectId: Int?) {
        if(objectId != null){
            if(type == "event" || type == "meeting"){
                vm.getEvent(objectId).observe(viewLifecycleOwner) {
                    when(it.status){
                        Status.SUCCESS -> {
                            modalShowEventInfo(it.data!!)
                        }
                        Status.LOADING -> {
                            showLoadingModalWindow()
                        }
                        Status.ERROR -> {
                            modalNothingToShow()
                        }
                    }
                }
            } else if(type == "lesson"){
                vm.getCourseByLessonId(objectId).observe(viewLifecycleOwner) {
                    when(it.status){
                        Status.SUCCESS -> {
                            modalShowCourseInfo(it.data!!)
                        }
                        Status.LOADING -> {
                            showLoadingModalWindow()
                        }
                        Status.ERROR -> {
                            modalNothingToShow()
                        }
                    }
                }
            } else {
                modalNothingToShow()
            }
        }else{
            modalNothingToShow()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first keeps items already in the menu from appearing twice next to the calendar
        // items.
        menu.clear()
        inflater.inflate(R.menu.calendar, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_next) {
            // The week must move in vm before reloading, or the new LiveData would fetch the old
            // week.
            vm.nextWeek()
            loadCalendarWeek()
            return true
        } else if(item.itemId == R.id.action_prev){
            vm.prevWeek()
            loadCalendarWeek()
            return true
        }

        // Any other item goes to default handling.
        return super.onOptionsItemSelected(item)
    }

}
