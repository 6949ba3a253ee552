/*
 * Models one lecture attachment: a type string, optional link, text and file content, and a
 * mutable percents value that starts as null.
 */
package com.telmevia.lms.models.crm.course.lecture

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class LectureAttachment(
    val id: Long,
    val title: String,
    val description: String?,
    val type: String,
    val link: String?,
    val text: String?,
    @SerializedName("file_url") val file: String?,
    @Expose(serialize = false, deserialize = false) var percents: Int? = null
) : Serializable {

    /**
     * Each constant carries the lowercase code string; nothing in this class converts the type
     * field to a constant.
     */
    enum class Type(val code: String) {
        Presentation("presentation"),
        Document("document"),
        Text("text"),
        Video("video"),
        Audio("audio"),
        File("file"),
        Link("link"),
        VideoLink("video_link")
    }

    /**
     * Built only from id, so id 42 gives lecture_attachemnt_42; changing the literal changes every
     * key produced.
     */
    val downloadableId get() = "lecture_attachemnt_$id"

}
