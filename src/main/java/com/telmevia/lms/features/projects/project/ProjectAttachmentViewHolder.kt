/*
 * Shows one ProjectAttachment as a list row: author name, date and avatar, then at most one
 * content view chosen by the attachment type, plus an optional HTML text preview with a read-more
 * button. The click listeners are set once in init and read the holder's adapter position at click
 * time, so rebinding the holder to another item needs no new listeners. bind fills the author
 * fields, hides every optional view, and then shows only those the current item needs.
 */
package com.telmevia.lms.features.projects.project

import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.telmevia.lms.R
import com.telmevia.lms.models.crm.ProjectAttachment
import com.telmevia.lms.ui.views.clickablerecycler.ClickableHolderListener
import com.telmevia.lms.ui.views.clickablerecycler.ClickableViewHolder
import com.telmevia.lms.utils.ImageUtil

class ProjectAttachmentViewHolder(
    view: View,
    listener: ClickableHolderListener,
    viewMoreListener: ClickableHolderListener
) : ClickableViewHolder<ProjectAttachment>(view, listener) {

    private val authorFirstName: TextView = view.findViewById(R.id.userFirstName)
    private val authorLastName: TextView = view.findViewById(R.id.userLastName)
    private val postDate: TextView = view.findViewById(R.id.postDate)
    private val authorImage: ImageView = view.findViewById(R.id.userImage)
    private val postTextPreview: TextView = view.findViewById(R.id.postTextPreview)
    private val postImage: ImageView = view.findViewById(R.id.postImage)
    private val postButton: TextView = view.findViewById(R.id.postButton)
    private val readMoreButton: TextView = view.findViewById(R.id.readMoreButton)

    init {
        postTextPreview.setBackgroundColor(postTextPreview.resources.getColor(R.color.secondaryBackgroundColor))

        // The post button reports to the adapter's main item listener and the read-more button
        // reports to the separate read-more listener, so the two taps reach different handlers.
        postButton.setOnClickListener {
            listener.onItemClick(adapterPosition)
        }

        readMoreButton.setOnClickListener {
            viewMoreListener.onItemClick(adapterPosition)
        }
    }

    override fun bind(item: ProjectAttachment) {
        authorFirstName.text = item.author.firstName
        authorLastName.text = item.author.lastName ?: ""
        postDate.text = item.createdAt
        // ic_user is shown while the avatar loads and again if loading fails.
        Glide.with(authorImage)
            .load(item.author.avatar)
            .placeholder(R.drawable.ic_user).error(R.drawable.ic_user)
            .into(authorImage)

        // Holders are reused for other items, so every optional view is hidden first; the type
        // switch and the text check below only ever turn views back on.
        postButton.visibility = View.GONE
        postTextPreview.visibility = View.GONE
        postImage.visibility = View.GONE
        readMoreButton.visibility = View.GONE


        // Any type other than the four listed leaves all content views hidden, so only the text
        // preview can appear; a file with a null filename is labelled "File".
        when (item.type) {
            "file" -> {
                postButton.visibility = View.VISIBLE
                postButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_attachment, 0, 0, 0)
                postButton.text = item.filename ?: "File"
            }
            "image" -> {
                postImage.visibility = View.VISIBLE
                // A null file becomes an empty string before ImageUtil.makeFullUrlFor builds the
                // URL that Glide loads.
                Glide.with(postImage).load(ImageUtil.makeFullUrlFor(item.file ?: "")).into(postImage)
            }
            "youtube", "link" -> {
                postButton.visibility = View.VISIBLE
                postButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_link, 0, 0, 0)
                postButton.text = item.link
            }
        }

        // Blank or null text keeps the preview hidden. lines() counts logical lines in the
        // rendered text, so text with three line breaks splits into 4 lines and shows the button,
        // while one long paragraph that only wraps on screen counts as 1.
        if (!item.text.isNullOrBlank()) {
            postTextPreview.visibility = View.VISIBLE
            val spanned = Html.fromHtml(item.text, Html.FROM_HTML_MODE_LEGACY)
            postTextPreview.text = spanned
            if (spanned.lines().count() > 3) {
                readMoreButton.visibility = View.VISIBLE
            }
        }
    }
}
