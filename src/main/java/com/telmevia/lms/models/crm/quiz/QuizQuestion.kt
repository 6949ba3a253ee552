/*
 * Holds a quiz question with its answer options and attachments, and turns its raw type string
 * into a Type enum.
 */
package com.telmevia.lms.models.crm.quiz

import androidx.annotation.StringRes
import com.telmevia.lms.R
import java.io.Serializable

/**
 * Вопрос квиза
 */
class QuizQuestion(val id: Long,
                   val text: String,
                   private val type: String,
                   val answers: List<QuizAnswer>,
                   val attachments: List<QuizQuestionAttachment>
) : Serializable {
    /**
     * The raw string stays private, so callers only see the enum value.
     */
    fun getType(): Type = Type.getByCode(type)

    enum class Type(val code: String,
                    @StringRes val title: Int) {
        Single("single", R.string.question_type_single),
        Multiple("multiple", R.string.question_type_multiple),
        Text("text", R.string.question_type_text),
        BigText("bigtext", R.string.question_type_big_text),
        Task("task", R.string.question_type_task);

        companion object {
            fun getByCode(code: String): Type {
                // Matching is exact: "single" gives Single, but "Single" or any unknown code falls
                // back to Text.
                return values().firstOrNull { it.code == code } ?: Text
            }
        }
    }
}
