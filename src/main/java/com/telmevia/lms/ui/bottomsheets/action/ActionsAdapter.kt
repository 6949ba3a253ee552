/*
 * Creates the rows of an action list whose items are plain Strings. Each row inflates item_action
 * and is wrapped in an ActionViewHolder together with this adapter.
 */
package com.telmevia.lms.ui.bottomsheets.action

import android.view.LayoutInflater
import android.view.ViewGroup
import com.telmevia.lms.R
import com.telmevia.lms.ui.views.clickablerecycler.ClickableRecyclerAdapter

class ActionsAdapter : ClickableRecyclerAdapter<String, ActionViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_action, parent, false)

        return ActionViewHolder(view, this)
    }
}
