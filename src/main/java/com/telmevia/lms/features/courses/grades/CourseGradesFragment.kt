/*
 * Shows one course's grades. initUI builds the progress dialog, the title, the nav bar and the
 * recycler's adapter; onViewReady then observes the view model's grade load and drives the dialog
 * and the list from its LOADING, SUCCESS and ERROR states. progress is lateinit and only set in
 * initUI, so the observer relies on initUI having run first.
 */
package com.telmevia.lms.features.courses.grades

import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import com.telmevia.lms.R
import com.telmevia.lms.api.Status
import com.telmevia.lms.common.BaseFragment
import com.telmevia.lms.extensions.toast
import com.telmevia.lms.ui.dialogs.ProgressDialog
import com.telmevia.lms.ui.pseudoviews.CourseNavBar

/**
 * Last block of a course: its grades, one row per task. The nav bar only goes back.
 */
class CourseGradesFragment : BaseFragment(R.layout.fragment_course_grades) {
    private val args: CourseGradesFragmentArgs by navArgs()
    private val vm: CourseGradesFragmentVM by viewModels()
    private lateinit var progress: ProgressDialog
    val adapter = GradesAdapter()

    override fun initUI(view: View) {
        progress = ProgressDialog(requireContext())
        setTitle(args.course.name)

        // Previous is enabled and next disabled, so only the back handler below is wired.
        val bar = CourseNavBar(requireView().findViewById(R.id.courseNavBar), prevEnabled = true, nextEnabled = false)
        bar.setTitle(getString(R.string.course_grades))
        bar.doOnPreviuos {
            findNavController().navigateUp()
        }

        requireView().findViewById<RecyclerView>(R.id.gradesRecycler).adapter = adapter
    }

    override fun onViewReady() {
        // Observed on viewLifecycleOwner so callbacks stop when the view is destroyed, keeping the
        // dialog and recycler references valid.
        vm.loadGrades(args.course).observe(viewLifecycleOwner, Observer {
            when (it.status) {
                Status.SUCCESS -> {
                    progress.dismiss()
                    // data is asserted non-null on SUCCESS; a success with null data would throw
                    // here. The whole list is replaced and redrawn, not diffed.
                    adapter.setGrades(it.data!!)
                    adapter.notifyDataSetChanged()
                }
                Status.ERROR -> {
                    // The message is built from the resource with a Context, so requireContext
                    // throws if the fragment is already detached.
                    toast(it.getMessage(requireContext()))
                    progress.dismiss()
                }
                Status.LOADING -> {
                    progress.show()
                }
            }
        })
    }
}
