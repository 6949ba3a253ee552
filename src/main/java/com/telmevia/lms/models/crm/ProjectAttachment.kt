/*
 * One project attachment with its author; the file, text, link and filename fields are each
 * optional.
 */
package com.telmevia.lms.models.crm

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ProjectAttachment(
    val id: Long,
    val type: String,
    val author: User,
    val file: String?,
    val text: String?,
    val link: String?,
    val filename: String?,
    @SerializedName("created_at")
    val createdAt: String
) : Serializable {
    /**
     * Pairs each attachment kind with a lowercase string code. The type property is a plain
     * String, so matching it to a constant needs a lookup by code.
     */
    enum class Type(val code: String) {
        Text("text"),
        File("file"),
        Image("image"),
        Link("link"),
        Youtube("youtube"),
    }
}
