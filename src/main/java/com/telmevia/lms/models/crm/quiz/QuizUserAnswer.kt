package com.telmevia.lms.models.crm.quiz

import java.io.Serializable

/**
 * Ответ пользователя (может быть разных типов)
 */
abstract class QuizUserAnswer : Serializable
