/*
 * Binds one lecture attachment row: an icon chosen by attachment type, the title, and the download
 * state from two sources. Saved file info from App.filePrefs, looked up by downloadableId, decides
 * the downloaded mark, while the item's own percents field decides whether the progress text and
 * downloading icon show.
 */
package com.telmevia.lms.features.courses.main.adapter.attachments

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.telmevia.lms.App
import com.telmevia.lms.R
import com.telmevia.lms.models.crm.course.lecture.LectureAttachment
import com.telmevia.lms.models.crm.enums.AttachmentType
import com.telmevia.lms.ui.views.clickablerecycler.ClickableHolderListener
import com.telmevia.lms.ui.views.clickablerecycler.ClickableViewHolder

class LectureAttachmentViewHolder (view: View, listener: ClickableHolderListener): ClickableViewHolder<LectureAttachment>(view, listener) {
    val icon = view.findViewById<ImageView>(R.id.attachmentIcon)
    val title = view.findViewById<TextView>(R.id.attachmentTitle)
    val downloadingProgress = view.findViewById<TextView>(R.id.downloadingProgress)
    val downloadingIcon = view.findViewById<View>(R.id.downloadingIcon)
    val downloadedIcon = view.findViewById<View>(R.id.downloadedIcon)

    override fun bind(item: LectureAttachment) {

        val type = AttachmentType.findByType(item.type)
        icon.setImageResource(type.icon)
        title.text = item.title

        val fileInfo = App.filePrefs.getSavedFileInfo(item.downloadableId)

        // With no saved record the mark stays hidden, the same as an unfinished download.
        downloadedIcon.visibility = if (fileInfo != null && fileInfo.downloaded) View.VISIBLE else View.GONE
        downloadingProgress.visibility = if (item.percents != null) View.VISIBLE else View.GONE
        downloadingIcon.visibility = if (item.percents != null) View.VISIBLE else View.GONE
        // The text is set even while hidden; a null percents is shown as 0.
        downloadingProgress.text = downloadingProgress.resources.getString(R.string.d_percents, item.percents ?: 0)
    }
}
