package com.telmevia.lms.models.crm.quiz

import java.io.Serializable

/**
 * Простой ответ c выбором одного варианта
 */
class QuizUserAnswerChoice(val answer: Long) : QuizUserAnswer(), Serializable
