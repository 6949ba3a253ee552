/*
 * Creates the rows for a list of SimpleStudent project members. Each row inflates
 * item_project_member, and its holder gets the row and this adapter.
 */
package com.telmevia.lms.features.projects.project

import android.view.LayoutInflater
import android.view.ViewGroup

import com.telmevia.lms.R
import com.telmevia.lms.models.crm.SimpleStudent
import com.telmevia.lms.ui.views.clickablerecycler.ClickableRecyclerAdapter

class ProjectMembersAdapter : ClickableRecyclerAdapter<SimpleStudent, ProjectMemberViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProjectMemberViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_project_member, parent, false)

        return ProjectMemberViewHolder(view, this)
    }
}
