/*
 * Adapter for a section's lectures that inflates item_lecture rows without attaching them to the
 * parent, because RecyclerView attaches them itself.
 */
package com.telmevia.lms.features.courses.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.telmevia.lms.R
import com.telmevia.lms.models.crm.course.lecture.Lecture
import com.telmevia.lms.models.crm.course.lecture.LectureAttachment
import com.telmevia.lms.ui.views.clickablerecycler.ClickableRecyclerAdapter
import com.telmevia.lms.ui.views.clickablerecycler.OnAdapterItemClickListener

class LecturesAdapter(val attachmentClickListener: OnAdapterItemClickListener<LectureAttachment>)
    : ClickableRecyclerAdapter<Lecture, LectureViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LectureViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_lecture, parent, false)

        // Passing this adapter as the holder listener routes header clicks through the adapter,
        // while attachment clicks go straight to the given listener.
        return LectureViewHolder(view, this, attachmentClickListener)
    }
}
