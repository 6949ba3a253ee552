/*
 * Creates the rows for a list of Project items. item_project is inflated against the parent
 * without attaching it, then wrapped in a ProjectViewHolder.
 */
package com.telmevia.lms.features.projects

import android.view.LayoutInflater
import android.view.ViewGroup

import com.telmevia.lms.R
import com.telmevia.lms.models.crm.Project
import com.telmevia.lms.ui.views.clickablerecycler.ClickableRecyclerAdapter

class ProjectsAdapter : ClickableRecyclerAdapter<Project, ProjectViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProjectViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_project, parent, false)

        return ProjectViewHolder(view, this)
    }
}
