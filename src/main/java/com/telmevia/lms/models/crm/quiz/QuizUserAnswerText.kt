package com.telmevia.lms.models.crm.quiz

import java.io.Serializable

/**
 * Текстовой ответ
 */
class QuizUserAnswerText(val answer: String) : QuizUserAnswer(), Serializable
