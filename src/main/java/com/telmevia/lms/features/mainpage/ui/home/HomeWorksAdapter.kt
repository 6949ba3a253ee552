/*
 * Supplies the rows for a RecyclerView of Task items. Each new row inflates item_home_work without
 * attaching it to the parent, and its holder gets this adapter as well as the view;
 * ClickableRecyclerAdapter provides everything else.
 */
package com.telmevia.lms.features.mainpage.ui.home

import android.view.LayoutInflater
import android.view.ViewGroup

import com.telmevia.lms.R
import com.telmevia.lms.models.crm.course.task.Task
import com.telmevia.lms.ui.views.clickablerecycler.ClickableRecyclerAdapter

/**
 * Adapter for the last homeworks shown on the home screen.
 */
class HomeWorksAdapter : ClickableRecyclerAdapter<Task, HomeWorkViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeWorkViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_home_work, parent, false)
        return HomeWorkViewHolder(view, this)
    }
}
