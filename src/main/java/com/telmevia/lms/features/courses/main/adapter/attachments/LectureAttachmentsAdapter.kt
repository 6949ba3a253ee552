/*
 * Creates the rows for a lecture's attachments. Item storage and click dispatch come from
 * ClickableRecyclerAdapter; this class only inflates the row layout and builds the holder.
 */
package com.telmevia.lms.features.courses.main.adapter.attachments

import android.view.LayoutInflater
import android.view.ViewGroup

import com.telmevia.lms.R
import com.telmevia.lms.models.crm.course.lecture.LectureAttachment
import com.telmevia.lms.ui.views.clickablerecycler.ClickableRecyclerAdapter

/**
 * Adapter for one lecture's attachments; the adapter itself is each row's click listener.
 */
class LectureAttachmentsAdapter : ClickableRecyclerAdapter<LectureAttachment, LectureAttachmentViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LectureAttachmentViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_lecture_attachment, parent, false)
        return LectureAttachmentViewHolder(view, this)
    }
}
