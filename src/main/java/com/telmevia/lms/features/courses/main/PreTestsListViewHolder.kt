package com.telmevia.lms.features.courses.main

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.telmevia.lms.R
import com.telmevia.lms.features.courses.tasks.adapter.TasksAdapter
import com.telmevia.lms.models.crm.course.task.Task
import com.telmevia.lms.ui.views.clickablerecycler.OnAdapterItemClickListener

/**
 * Row that shows a course's pre-tests or post-tests in a nested list; task clicks go to the given
 * listener.
 */
class PreTestsListViewHolder(view: View, onTaskClickListener: OnAdapterItemClickListener<Task>)
    : RecyclerView.ViewHolder(view) {

    private val recycler: RecyclerView
    private val adapter = TasksAdapter()

    init {
        recycler = view.findViewById(R.id.tasksListRecycler)
        // Marks this nested adapter as showing pre-tests.
        adapter.preTests = true
        recycler.adapter = adapter
        adapter.listener = onTaskClickListener
    }

    /**
     * Replaces the whole task list each time the holder is rebound.
     */
    fun bind(tasks: List<Task>) {
        adapter.items = tasks
        adapter.notifyItemsChanged()
    }
}
