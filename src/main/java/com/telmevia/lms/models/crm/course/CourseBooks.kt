/*
 * Pairs a course's books with its book references, which Gson reads from the book_refs key.
 */
package com.telmevia.lms.models.crm.course

import com.telmevia.lms.models.crm.Book
import com.telmevia.lms.models.crm.BookRef
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CourseBooks(
    val books: List<Book>,
    @SerializedName("book_refs") val bookRefs: List<BookRef>
): Serializable
