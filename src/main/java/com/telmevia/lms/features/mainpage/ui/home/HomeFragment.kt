/*
 * Wires the home screen. initUI binds four shortcut views to navigation actions and gives each of
 * two list adapters its recycler, progress view and empty-state view; onViewReady then observes
 * two independent view model loads. For each load, LOADING shows that list's progress view,
 * SUCCESS replaces the adapter's data and calls notifyItemsChanged, and ERROR toasts the message
 * and hides the progress view. The lists update separately, so one can fail while the other shows
 * data. Course clicks come back through onAdapterItemClick.
 */
package com.telmevia.lms.features.mainpage.ui.home

import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.telmevia.lms.R
import com.telmevia.lms.api.Status
import com.telmevia.lms.common.BaseFragment
import com.telmevia.lms.extensions.toast
import com.telmevia.lms.features.mainpage.ui.home.universities.AcademicPeriodCoursesAdapter
import com.telmevia.lms.models.crm.course.Course
import com.telmevia.lms.ui.views.clickablerecycler.OnAdapterItemClickListener

/**
 * Start screen: shortcuts, the last homeworks and the courses grouped by academic year and
 * period. A course click opens the course.
 */
class HomeFragment : BaseFragment(R.layout.fragment_home), OnAdapterItemClickListener<Course> {

    /**
     * Scoped to this fragment, so both loads restart when a new fragment instance is made.
     */
    private val vm by viewModels<HomeFragmentViewModel>()

    /**
     * Created with the fragment, not the view, so the adapters outlive a destroyed view; initUI
     * rebinds their views each time a new view is made.
     */
    val coursesAdapter = AcademicPeriodCoursesAdapter()
    val homeWorksAdapter = HomeWorksAdapter()

    override fun initUI(view: View) {
        // Each shortcut only navigates; none passes arguments.
        view.findViewById<View>(R.id.shortcutCalendar).setOnClickListener {
            findNavController().navigate(HomeFragmentDirections.openCalendar())
        }
        view.findViewById<View>(R.id.shortcutNews).setOnClickListener {
            findNavController().navigate(HomeFragmentDirections.openNews())
        }
        view.findViewById<View>(R.id.shortcutProjects).setOnClickListener {
            findNavController().navigate(HomeFragmentDirections.openProjects2())
        }
        view.findViewById<View>(R.id.shortcutProfile).setOnClickListener {
            findNavController().navigate(HomeFragmentDirections.openProfile())
        }

        val homeWorksRecycler = view.findViewById<RecyclerView>(R.id.homeWorksRecycler)
        homeWorksRecycler.adapter = homeWorksAdapter
        // The adapter keeps references to its recycler, progress view and empty views; the
        // observers below reach the progress view through progressView.
        homeWorksAdapter.recyclerView = homeWorksRecycler
        homeWorksAdapter.progressView = view.findViewById(R.id.homeWorksProgress)
        homeWorksAdapter.emptyElementsViews = listOf(view.findViewById(R.id.homeWorksEmptyView))

        val coursesRecycler = view.findViewById<RecyclerView>(R.id.coursesRecycler)
        coursesRecycler.adapter = coursesAdapter
        coursesAdapter.recyclerView = coursesRecycler
        coursesAdapter.progressView = view.findViewById(R.id.coursesProgress)
        coursesAdapter.emptyElementsViews = listOf(view.findViewById(R.id.coursesEmptyView))
        // Only the courses adapter gets a listener; the home works rows have no click handler
        // here.
        coursesAdapter.listener = this
    }

    override fun onViewReady() {
        // Observed on viewLifecycleOwner so callbacks stop with the view, keeping the view
        // references set in initUI valid.
        vm.loadLastHomeWorks().observe(viewLifecycleOwner, Observer {
            when (it.status) {
                Status.SUCCESS -> {
                    // data is asserted non-null on SUCCESS; the list is replaced wholesale. This
                    // fragment changes the progress view only on LOADING and ERROR.
                    homeWorksAdapter.items = it.data!!
                    homeWorksAdapter.notifyItemsChanged()
                }
                Status.ERROR -> {
                    toast(it.getMessage(requireContext()))
                    // progressView is nullable, so the safe call skips hiding when no progress
                    // view was set.
                    homeWorksAdapter.progressView?.visibility = View.GONE
                }
                Status.LOADING -> {
                    homeWorksAdapter.progressView?.visibility = View.VISIBLE
                }
            }
        })

        vm.loadCoursesByPeriods().observe(viewLifecycleOwner, Observer {
            when (it.status) {
                Status.SUCCESS -> {
                    // The whole grouping by academic year and period is replaced, then redrawn.
                    coursesAdapter.academicYears = it.data!!
                    coursesAdapter.notifyItemsChanged()
                }
                Status.ERROR -> {
                    toast(it.getMessage(requireContext()))
                    coursesAdapter.progressView?.visibility = View.GONE
                }
                Status.LOADING -> {
                    coursesAdapter.progressView?.visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * The clicked course becomes the argument of the openCourse action.
     */
    override fun onAdapterItemClick(item: Course) {
        findNavController().navigate(HomeFragmentDirections.openCourse(item))
    }
}
