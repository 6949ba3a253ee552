/*
 * Fills one comment row in a RecyclerView list. Glide loads the avatar from a URL built by
 * ImageUtil, and the author, the date and the HTML-formatted text go into three TextViews. Views
 * are looked up once per holder, so each bind only sets content.
 */
package com.telmevia.lms.features.courses.tasks.task.solution

import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.telmevia.lms.R
import com.telmevia.lms.models.crm.course.task.TaskSolutionComment
import com.telmevia.lms.ui.views.clickablerecycler.ClickableHolderListener
import com.telmevia.lms.ui.views.clickablerecycler.ClickableViewHolder
import com.telmevia.lms.utils.ImageUtil

class TaskSolutionCommentViewHolder(
    view: View,
    listener: ClickableHolderListener
) : ClickableViewHolder<TaskSolutionComment>(view, listener) {

    /**
     * Resolved once when the holder is created, so rebinding a recycled holder skips findViewById.
     */
    val commentAvatar: ImageView = view.findViewById(R.id.commentAvatar)
    val commentAuthor: TextView = view.findViewById(R.id.commentAuthor)
    val commentDate: TextView = view.findViewById(R.id.commentDate)
    val commentText: TextView = view.findViewById(R.id.commentText)

    override fun bind(item: TaskSolutionComment) {
        // The same user icon shows while loading and when loading fails, so a missing or broken
        // avatar still leaves a picture.
        Glide.with(itemView)
            .load(ImageUtil.makeFullUrlFor(item.avatar))
            .placeholder(R.drawable.ic_user)
            .error(R.drawable.ic_user)
            .into(commentAvatar)

        commentAuthor.text = item.user
        commentDate.text = item.createdAt
        // A null comment becomes an empty string, so the row shows blank text rather than failing;
        // HTML tags in the comment render as styled text.
        commentText.text = Html.fromHtml(item.comment ?: "", Html.FROM_HTML_MODE_LEGACY)
    }

}
