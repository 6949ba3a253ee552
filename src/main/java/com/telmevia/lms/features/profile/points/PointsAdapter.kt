/*
 * Creates the rows for a list of Point items. Each new row inflates item_point, and its
 * PointViewHolder gets the row and this adapter.
 */
package com.telmevia.lms.features.profile.points

import android.view.LayoutInflater
import android.view.ViewGroup
import com.telmevia.lms.R
import com.telmevia.lms.models.crm.Point
import com.telmevia.lms.ui.views.clickablerecycler.ClickableRecyclerAdapter

class PointsAdapter : ClickableRecyclerAdapter<Point, PointViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PointViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_point, parent, false)

        return PointViewHolder(view, this)
    }
}
