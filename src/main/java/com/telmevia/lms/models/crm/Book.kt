/*
 * Holds one library book as read by Gson. Only id, name and addedDate are non-null; every other
 * property may be absent.
 */
package com.telmevia.lms.models.crm

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Book(
    val id: Long,
    val name: String,
    val author: String?,
    @SerializedName("get_language_display")
    val language: String?,
    val year: Int?,
    val publisher: String?,
    val description: String?,
    @SerializedName("poster_url")
    val posterUrl: String?,
    @SerializedName("book_link")
    val bookLink: String?,
    @SerializedName("book_file_url")
    val bookFileUrl: String?,
    @SerializedName("added_date")
    val addedDate: String
) : Serializable
