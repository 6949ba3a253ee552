package com.telmevia.lms.models.crm.quiz

import java.io.Serializable

/**
 * Окончательный результат решения квиза
 */
class QuizResult(val score: Float, val message: String) : Serializable
