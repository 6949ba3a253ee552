/*
 * Holds one attachment of a quiz question, and its file may be null.
 */
package com.telmevia.lms.models.crm.quiz

import java.io.Serializable

class QuizQuestionAttachment(
        val id: Long,
        val title: String,
        val type: String,
        val file: String?
) : Serializable
