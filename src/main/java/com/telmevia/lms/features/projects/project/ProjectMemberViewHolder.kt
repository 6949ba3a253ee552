/*
 * Shows one SimpleStudent in a member row, putting the name into the text view and loading the
 * avatar into the image view with Glide, while ClickableViewHolder handles clicks.
 */
package com.telmevia.lms.features.projects.project

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.telmevia.lms.R
import com.telmevia.lms.models.crm.SimpleStudent
import com.telmevia.lms.ui.views.clickablerecycler.ClickableHolderListener
import com.telmevia.lms.ui.views.clickablerecycler.ClickableViewHolder

class ProjectMemberViewHolder(view: View, clickableHolderListener: ClickableHolderListener) :
    ClickableViewHolder<SimpleStudent>(view, clickableHolderListener) {
    /**
     * The views are looked up once here, so bind only assigns values when the holder is reused.
     */
    private val image = view.findViewById<ImageView>(R.id.image)
    private val name = view.findViewById<TextView>(R.id.name)

    override fun bind(item: SimpleStudent) {
        name.text = item.name
        // ic_user appears while the avatar loads and when loading fails.
        Glide.with(image)
            .load(item.avatar)
            .placeholder(R.drawable.ic_user)
            .error(R.drawable.ic_user)
            .into(image)
    }
}
