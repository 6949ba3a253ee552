/*
 * Creates the sticker rows. item_sticker is inflated without attaching it to the parent, and each
 * StickerViewHolder gets the view and this adapter.
 */
package com.telmevia.lms.features.profile

import android.view.LayoutInflater
import android.view.ViewGroup
import com.telmevia.lms.R
import com.telmevia.lms.models.crm.Sticker
import com.telmevia.lms.ui.views.clickablerecycler.ClickableRecyclerAdapter

class StickersAdapter : ClickableRecyclerAdapter<Sticker, StickerViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_sticker, parent, false)

        return StickerViewHolder(view, this)
    }
}
