package com.telmevia.lms.models.crm.quiz

import java.io.Serializable

/**
 * Контейнер с ответами от пользователя
 */
class QuizUserAnswersContainer : Serializable {
    /**
     * Keyed by question id; declared read-only but backed by a mutable map.
     */
    val answers: Map<Long, QuizUserAnswer> = mutableMapOf()
}
