/*
 * Holds one answer option of a quiz question: its id and text.
 */
package com.telmevia.lms.models.crm.quiz

import java.io.Serializable

class QuizAnswer(val id: Long,
                 val text: String) : Serializable
