/*
 * Inflates item_project_attachment rows and connects each holder to two listeners: the adapter
 * itself for post-button taps, and a private read-more listener that maps the position to its item
 * and passes it to onReadMoreListener.
 */
package com.telmevia.lms.features.projects.project

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import com.telmevia.lms.R
import com.telmevia.lms.models.crm.ProjectAttachment
import com.telmevia.lms.ui.views.clickablerecycler.ClickableHolderListener
import com.telmevia.lms.ui.views.clickablerecycler.ClickableRecyclerAdapter
import com.telmevia.lms.ui.views.clickablerecycler.OnAdapterItemClickListener

class ProjectAttachmentsAdapter : ClickableRecyclerAdapter<ProjectAttachment, ProjectAttachmentViewHolder>() {

    /**
     * Set by the owner to receive read-more taps; while it is null, those taps are ignored.
     */
    var onReadMoreListener: OnAdapterItemClickListener<ProjectAttachment>? = null

    private val viewMoreListener = object : ClickableHolderListener {
        override fun onItemClick(position: Int) {
            // NO_POSITION (-1) arrives when the holder is no longer tied to an adapter item, for
            // example during removal, and indexing items with it would throw.
            if (position != RecyclerView.NO_POSITION) {
                onReadMoreListener?.onAdapterItemClick(items[position])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProjectAttachmentViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_project_attachment, parent, false)
        return ProjectAttachmentViewHolder(view, this, viewMoreListener)
    }

    /**
     * Returning false reports long presses as not handled.
     */
    override fun onItemLongClick(position: Int): Boolean {
        return false
    }
}
