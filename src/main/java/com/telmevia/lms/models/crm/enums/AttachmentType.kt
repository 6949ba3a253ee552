/*
 * Maps an attachment type string to an enum value that carries a title string resource and an icon
 * drawable for display, and falls back to Other for any string it does not know.
 */
package com.telmevia.lms.models.crm.enums

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.telmevia.lms.R

/**
 * Позволяет понять какие вложения есть у задания
 */
enum class AttachmentType(val type: String,
                          @StringRes val title: Int,
                          @DrawableRes val icon: Int) {
    Presentation("presentation", R.string.presentation, R.drawable.color_ic_presentation),
    Document("document", R.string.document, R.drawable.color_ic_file_attachment),
    Text("text", R.string.text, R.drawable.ic_text_snippet),
    Video("video", R.string.video, R.drawable.color_ic_video),
    Audio("audio", R.string.audio, R.drawable.color_ic_audio),
    /**
     * Document and File share one icon, as do Video and VideoLink, so only the title tells them
     * apart on screen.
     */
    File("file", R.string.file, R.drawable.color_ic_file_attachment),
    Link("link", R.string.link, R.drawable.color_ic_link),
    VideoLink("video_link", R.string.video_link, R.drawable.color_ic_video),
    Other("other", R.string.other, R.drawable.color_ic_attachment);

    companion object {
        fun findByType(type: String): AttachmentType {
            // The search compares strings exactly, so "video" gives Video, while "Video" or an
            // unknown string gives Other instead of throwing.
            return values().firstOrNull { it.type == type } ?: Other
        }
    }
}
