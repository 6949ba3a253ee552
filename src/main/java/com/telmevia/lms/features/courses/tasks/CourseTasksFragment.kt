package com.telmevia.lms.features.courses.tasks

import android.view.View
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import com.telmevia.lms.R
import com.telmevia.lms.common.BaseFragment
import com.telmevia.lms.features.courses.tasks.adapter.TasksSectionAdapter
import com.telmevia.lms.models.crm.course.task.Task
import com.telmevia.lms.ui.pseudoviews.CourseNavBar
import com.telmevia.lms.ui.views.clickablerecycler.OnAdapterItemClickListener

/**
 * Shows one course's tasks grouped by section; the curriculum comes in as an argument from the
 * course screen.
 */
class CourseTasksFragment : BaseFragment(R.layout.fragment_course_tasks), OnAdapterItemClickListener<Task> {
    private val args: CourseTasksFragmentArgs by navArgs()

    /**
     * Made once per fragment, so the collapsed state toggled here survives a return from a task.
     */
    private val adapter by lazy {
        // Lazy, so args are read on first use, after the fragment has its arguments; reading them
        // during construction would fail.
        TasksSectionAdapter(this).apply {
            course = args.course
            curriculum = args.curriculum
        }
    }

    override fun initUI(view: View) {
        setTitle(args.course.name)

        // Next is enabled here because grades follow the tasks.
        val bar = CourseNavBar(requireView().findViewById(R.id.courseNavBar), prevEnabled = true, nextEnabled = true)
        bar.setTitle(getString(R.string.course_tasks))
        bar.doOnPreviuos {
            findNavController().navigateUp()
        }
        bar.doOnNext {
            findNavController().navigate(CourseTasksFragmentDirections.openGrades(args.course))
        }

        // The same adapter is set on each new RecyclerView, so its items and state carry over when
        // the view is recreated.
        requireView().findViewById<RecyclerView>(R.id.tasksRecycler).adapter = adapter
    }

    override fun onAdapterItemClick(item: Task) {
        // The clicked Task goes under "task" through the viewTask action.
        findNavController().navigate(CourseTasksFragmentDirections.viewTask(item))
    }
}
