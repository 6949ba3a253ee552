package com.telmevia.lms.features.courses.main.adapter

import android.view.View
import android.widget.TextView

import com.telmevia.lms.R
import com.telmevia.lms.models.crm.course.lecture.LectureSection
import com.telmevia.lms.ui.views.clickablerecycler.ClickableHolderListener
import com.telmevia.lms.ui.views.clickablerecycler.ClickableViewHolder

class SectionViewHolder(view: View, listener: ClickableHolderListener) : ClickableViewHolder<LectureSection>(view, listener) {

    val counter = view.findViewById<TextView>(R.id.sectionCounter)
    val title = view.findViewById<TextView>(R.id.sectionTitle)
    val itemsCount = view.findViewById<TextView>(R.id.itemsCount)
    val caret = view.findViewById<View>(R.id.caret)

    fun bindItemsCount(count: Int) {
        itemsCount.text = count.toString()
    }

    override fun bind(item: LectureSection) {
        // Shows the 1-based section number from the header's position: position 3 gives 3/2+1 = 2.
        // This relies on each section taking two rows, its header and then its list.
        counter.text = (adapterPosition / 2 + 1).toString()
        title.text = item.title

        // The caret points one way when collapsed and is rotated half a turn when expanded.
        if (item.collapsed) caret.rotation = 0f
        else caret.rotation = 180f
    }
}
