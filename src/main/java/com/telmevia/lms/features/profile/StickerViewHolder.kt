/*
 * Shows a Sticker in a list row. The name goes into the title view, and the image path is turned
 * into a full URL by ImageUtil and loaded into the image view with Glide.
 */
package com.telmevia.lms.features.profile

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.telmevia.lms.R
import com.telmevia.lms.models.crm.Sticker
import com.telmevia.lms.ui.views.clickablerecycler.ClickableHolderListener
import com.telmevia.lms.ui.views.clickablerecycler.ClickableViewHolder
import com.telmevia.lms.utils.ImageUtil

class StickerViewHolder(view: View, listener: ClickableHolderListener) :
    ClickableViewHolder<Sticker>(view, listener) {

    val stickerTitle: TextView = view.findViewById(R.id.stickerTitle)
    val stickerImage: ImageView = view.findViewById(R.id.stickerImage)

    override fun bind(item: Sticker) {
        stickerTitle.text = item.name

        // The same sticker drawable is shown while the image loads and again if the load fails, so
        // the row still has a picture when the URL is bad.
        Glide.with(stickerImage)
            .load(ImageUtil.makeFullUrlFor(item.image))
            .error(R.drawable.img_sticker)
            .placeholder(R.drawable.img_sticker)
            .into(stickerImage)
    }
}
