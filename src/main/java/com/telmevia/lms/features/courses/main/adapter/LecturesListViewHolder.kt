/*
 * Shows one section's lectures in a nested list that is hidden while the section is collapsed.
 * Lecture clicks go through the adapter's listener, and attachment clicks go through the lecture
 * rows.
 */
package com.telmevia.lms.features.courses.main.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.telmevia.lms.R
import com.telmevia.lms.models.crm.course.lecture.Lecture
import com.telmevia.lms.models.crm.course.lecture.LectureAttachment
import com.telmevia.lms.models.crm.course.lecture.LectureSection
import com.telmevia.lms.ui.views.clickablerecycler.OnAdapterItemClickListener

class LecturesListViewHolder(view: View, lectureClickListener: OnAdapterItemClickListener<Lecture>,
                             attachmentClickListener: OnAdapterItemClickListener<LectureAttachment>)
    : RecyclerView.ViewHolder(view) {

    private val recycler: RecyclerView
    private val adapter: LecturesAdapter

    init {
        adapter = LecturesAdapter(attachmentClickListener)
        recycler = view.findViewById(R.id.lecturesListRecycler)
        recycler.adapter = adapter
        // Lecture clicks reach this listener through the adapter's own click handling.
        adapter.listener = lectureClickListener
    }

    fun bind(section: LectureSection) {
        // A collapsed section skips the item update, so the hidden list keeps whatever lectures it
        // last showed.
        if (section.collapsed)
            recycler.visibility = View.GONE
        else {
            recycler.visibility = View.VISIBLE
            adapter.items = section.lectures
            adapter.notifyItemsChanged()
        }
    }
}
