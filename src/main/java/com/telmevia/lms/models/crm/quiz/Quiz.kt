package com.telmevia.lms.models.crm.quiz

import java.io.Serializable

/**
 * Квиз для тестирования
 */
class Quiz(val id: Long,
           val name: String,
           val minutes: Int,
           val questions: List<QuizQuestion>) : Serializable
