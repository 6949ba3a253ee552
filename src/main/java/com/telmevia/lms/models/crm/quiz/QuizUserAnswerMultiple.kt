package com.telmevia.lms.models.crm.quiz

import java.io.Serializable

/**
 * Ответ с выбором нескольких вариантов
 */
class QuizUserAnswerMultiple(val answer: List<Long>) : QuizUserAnswer(), Serializable
