/*
 * Holds a bibliographic reference read by Gson, with toString turning it into a single citation
 * line.
 */
package com.telmevia.lms.models.crm

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class BookRef(
    val id: Long,
    val title: String,
    val author: String?,
    @SerializedName("get_type_display")
    val type: String?,
    @SerializedName("published_year")
    val year: Int?,
    val pages: Int?,
    val publisher: String?,
    val link: String?,
    @SerializedName("published_place")
    val publishedPlace: String?,
) : Serializable {
    /**
     * Appends each part only when it is non-null. For example, author A, title T, type X, place P,
     * publisher Q, year 2000 and pages 100 give "A, T [X]  - P, Q, 2000 - 100" plus a fixed
     * suffix. The gap before the dash is always two spaces, and a trailing ", " remains when year
     * is null.
     */
    override fun toString(): String {
        val sb = StringBuilder()
        if (author != null)
            sb.append(author + ", ")
        sb.append(title + " ")
        if (type != null)
            sb.append("[" + type + "] ")
        sb.append(" - ")
        if (publishedPlace != null)
            sb.append(publishedPlace + ", ")
        if (publisher != null)
            sb.append(publisher + ", ")
        if (year != null)
            sb.append(year.toString())
        if (pages != null)
            // The page count goes last and is always followed by the same fixed suffix.
            sb.append(" - $pages \u0441.")
        return sb.toString()
    }
}
