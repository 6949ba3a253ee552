/*
 * Builds one question view per quiz question inside a plain LinearLayout and keeps their holders
 * in a list parallel to quiz.questions. notifyDataSetChanged must run before getAnswers or
 * isEverythingAnswered, because both index the holders by question position.
 */
package com.telmevia.lms.features.courses.tasks.task.adapter

import android.view.LayoutInflater
import android.widget.LinearLayout

import com.telmevia.lms.R
import com.telmevia.lms.models.crm.quiz.Quiz
import com.telmevia.lms.models.crm.quiz.QuizUserAnswersContainer

/**
 * Inflates question views directly into [parent] instead of using a RecyclerView.
 */
class QuizQuestionsAdapter(val quiz: Quiz, val parent: LinearLayout) {
    val items = mutableListOf<QuizQuestionViewHolder>()

    private fun createViewHolder(): QuizQuestionViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_quiz_question,
            parent,
            false
        )

        return QuizQuestionViewHolder(view)
    }

    fun getAnswers(): QuizUserAnswersContainer {
        val container = QuizUserAnswersContainer()

        quiz.questions.forEachIndexed { i, question ->
            val item = items[i]

            (container.answers as MutableMap)[question.id] = item.getAnswer(question.getType())
        }

        return container
    }

    /**
     * mapIndexed evaluates every holder before all runs, so each question's error label is
     * updated, not just the first unanswered one.
     */
    fun isEverythingAnswered(): Boolean = quiz.questions.mapIndexed { i, question ->
        val item = items[i]

        item.isAnswered(question.getType())
    }.all { it }

    fun notifyDataSetChanged() {
        // Clearing child views
        parent.removeAllViews()
        // Clearing both views and holders keeps items aligned index for index with quiz.questions.
        items.clear()

        quiz.questions.forEachIndexed { i, question ->
            val holder = createViewHolder()

            // Question numbers shown to the user start at 1, so index 0 is displayed as 1.
            holder.bind(i + 1, question)

            items.add(holder)
            parent.addView(holder.view)
        }
    }
}
