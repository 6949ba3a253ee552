/*
 * Binds one lecture row with its title, description and deadline, plus a nested attachments list
 * whose clicks go to the given attachment listener. The header view forwards its clicks, with the
 * row's adapter position, to the holder listener.
 */
package com.telmevia.lms.features.courses.main.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telmevia.lms.R
import com.telmevia.lms.features.courses.main.adapter.attachments.LectureAttachmentsAdapter
import com.telmevia.lms.models.crm.course.lecture.Lecture
import com.telmevia.lms.models.crm.course.lecture.LectureAttachment
import com.telmevia.lms.ui.views.clickablerecycler.ClickableHolderListener
import com.telmevia.lms.ui.views.clickablerecycler.ClickableViewHolder
import com.telmevia.lms.ui.views.clickablerecycler.OnAdapterItemClickListener

class LectureViewHolder(view: View, listener: ClickableHolderListener,
                        attachmentClickListener: OnAdapterItemClickListener<LectureAttachment>)
    : ClickableViewHolder<Lecture>(view, listener) {

    val lectureHeader: View = view.findViewById(R.id.lectureHeader)
    val lectureTitle: TextView = view.findViewById(R.id.lectureTitle)
    val lectureDescription: TextView = view.findViewById(R.id.lectureDescription)
    val lectureDeadline: TextView = view.findViewById(R.id.lectureDeadline)
    val attachmentsRecycler: RecyclerView = view.findViewById<RecyclerView>(R.id.attachmentsRecycler)
    /**
     * Each holder owns one attachments adapter and reuses it each time the row is rebound.
     */
    private val adapter = LectureAttachmentsAdapter()

    init {
        this.attachmentsRecycler.adapter = adapter
        adapter.listener = attachmentClickListener
        // adapterPosition is read when the click happens, so it matches the row's current binding
        // and not the position it had when the holder was created.
        this.lectureHeader.setOnClickListener {
            listener.onItemClick(adapterPosition)
        }
    }

    override fun bind(item: Lecture) {
        this.lectureTitle.text = item.title
        // A missing description shows empty text and a missing deadline shows a tilde, so a
        // recycled row never keeps stale text.
        this.lectureDescription.text = item.description ?: ""
        this.lectureDeadline.text = item.deadline ?: "~"
        adapter.items = item.attachments
        adapter.notifyItemsChanged()
    }
}
