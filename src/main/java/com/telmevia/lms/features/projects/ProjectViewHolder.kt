/*
 * Fills one project row in a list: the four text views are looked up once when the holder is
 * built, and each bind writes the project's name, creation text and two formatted counts into
 * them.
 */
package com.telmevia.lms.features.projects

import android.view.View
import android.widget.TextView

import com.telmevia.lms.R
import com.telmevia.lms.models.crm.Project
import com.telmevia.lms.ui.views.clickablerecycler.ClickableHolderListener
import com.telmevia.lms.ui.views.clickablerecycler.ClickableViewHolder

class ProjectViewHolder(view: View, listener: ClickableHolderListener) :
    ClickableViewHolder<Project>(view, listener) {

    val projectName = view.findViewById<TextView>(R.id.projectName)
    val projectCreatedDate = view.findViewById<TextView>(R.id.projectCreatedDate)
    val projectMembersCount = view.findViewById<TextView>(R.id.projectMembersCount)
    val projectFilesCount = view.findViewById<TextView>(R.id.projectFilesCount)

    override fun bind(item: Project) {
        projectName.text = item.name
        projectCreatedDate.text = item.createdAt
        // Counts go through format strings: a project with 3 members passes 3 to d_members. The
        // resources come from projectName only because any view gives access to them.
        projectMembersCount.text = projectName.resources.getString(R.string.d_members, item.members.size)
        projectFilesCount.text = projectName.resources.getString(R.string.d_materials, item.attachmentsCount)
    }
}
