/*
 * Renders one quiz question into an inflated layout and later reads the user's answer back out of
 * the same views. bind fills the header, adds one radio button or checkbox per answer option, or
 * reveals a text input, and loads the first image attachment. Each option view carries its answer
 * id in its tag, which getAnswer collects for choice questions. Text-style answers come from the
 * input's current text. isAnswered checks the same views and toggles the error label, so it should
 * run before getAnswer, since a Single answer needs a checked button.
 */
package com.telmevia.lms.features.courses.tasks.task.adapter

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.core.view.children
import androidx.core.view.isVisible

import com.bumptech.glide.Glide
import com.telmevia.lms.R
import com.telmevia.lms.models.crm.quiz.QuizQuestion
import com.telmevia.lms.models.crm.quiz.QuizUserAnswer
import com.telmevia.lms.models.crm.quiz.QuizUserAnswerChoice
import com.telmevia.lms.models.crm.quiz.QuizUserAnswerMultiple
import com.telmevia.lms.models.crm.quiz.QuizUserAnswerText
import com.telmevia.lms.utils.ImageUtil

/**
 * Holds the views of one question item; one instance is meant to be bound to one question only,
 * because bind appends options without removing earlier ones.
 */
class QuizQuestionViewHolder(val view: View) {
    val questionNumber: TextView = view.findViewById(R.id.questionNumber)
    val questionType: TextView = view.findViewById(R.id.questionType)
    val questionText: TextView = view.findViewById(R.id.questionText)
    val questionImage: ImageView = view.findViewById(R.id.questionImage)

    val answerTextMultilineBlock: View = view.findViewById(R.id.answerTextMultilineBlock)
    val answerTextSingleLineBlock: View = view.findViewById(R.id.answerTextSingleLineBlock)
    /**
     * Shared by Text and Task questions, so both types read and validate the same single-line
     * field.
     */
    val answerTextInput: EditText = view.findViewById(R.id.answerTextSingleLine)
    val answerTextInputMultiline: EditText = view.findViewById(R.id.answerTextMultiline)
    val answerCheckBoxOptions: LinearLayout = view.findViewById(R.id.answerCheckBoxOptions)
    val answerRadioOptions: RadioGroup = view.findViewById(R.id.answerRadioOptions)

    val errorText: TextView = view.findViewById(R.id.errorText)

    /**
     * Fills the list of possible answers for single and multiple choice questions;
     * for text questions just makes the corresponding input block visible.
     */
    fun bind(order: Int, question: QuizQuestion) {
        val type = question.getType()

        questionNumber.text = order.toString()
        questionText.text = Html.fromHtml(question.text, Html.FROM_HTML_MODE_LEGACY)
        questionType.setText(type.title)

        val inflater = LayoutInflater.from(answerRadioOptions.context)

        when (type) {
            QuizQuestion.Type.Single -> {
                // Radio ids restart at 1 for every question; they only need to be unique inside
                // this RadioGroup, because the lookups in getAnswer and isAnswered are scoped to
                // it.
                var buttonId = 1

                question.answers.forEach {
                    val answerView = inflater.inflate(
                        R.layout.item_quiz_option_radio,
                        answerRadioOptions,
                        false
                    )

                    answerView.findViewById<RadioButton>(R.id.radioButton).apply {
                        text = it.text
                        id = buttonId
                        // The tag holds the answer option's id, which getAnswer casts back to Long
                        // and sends as the chosen answer.
                        tag = it.id
                    }

                    answerRadioOptions.addView(answerView)

                    buttonId++
                }
            }
            QuizQuestion.Type.Multiple -> {
                question.answers.forEach {
                    val answerView = inflater.inflate(
                        R.layout.item_quiz_option_checkbox,
                        answerCheckBoxOptions,
                        false
                    )
                    answerView.findViewById<CheckBox>(R.id.checkboxButton).text = it.text
                    // As with radio options, the tag carries the answer id that getAnswer collects
                    // for checked boxes.
                    answerView.findViewById<CheckBox>(R.id.checkboxButton).tag = it.id

                    answerCheckBoxOptions.addView(answerView)
                }
            }
            QuizQuestion.Type.Text -> {
                answerTextSingleLineBlock.isVisible = true
            }
            QuizQuestion.Type.BigText -> {
                answerTextMultilineBlock.isVisible = true
            }
            QuizQuestion.Type.Task -> {
                answerTextSingleLineBlock.isVisible = true
            }
        }

        // Only attachments whose type is "image" count, and only the first of them is shown; its
        // file path is asserted non-null before building the full URL.
        val attachmentImages = question.attachments.filter { it.type == "image" }

        if (attachmentImages.isNotEmpty()) {
            Glide.with(questionImage)
                .load(ImageUtil.makeFullUrlFor(attachmentImages.first().file!!))
                .into(questionImage)
        }
    }

    /**
     * Builds the answer object for the given type from the current view state; the type passed
     * should match the one used in bind.
     */
    fun getAnswer(type: QuizQuestion.Type): QuizUserAnswer = when (type) {
        QuizQuestion.Type.Single -> {
            // The checked id is the sequential id set in bind, so with the third option checked
            // the id is 3, the lookup finds that button and its tag gives the answer id.
            val selectedButtonId = answerRadioOptions.checkedRadioButtonId
            (answerRadioOptions.findViewById<View>(selectedButtonId).tag as Long)
                .let(::QuizUserAnswerChoice)
        }
        QuizQuestion.Type.Multiple -> {
            // Only direct children of the options layout that are themselves CheckBoxes are read,
            // so the inflated option layout's root has to be the checkbox for it to be counted.
            val choices = answerCheckBoxOptions.children
                .toList()
                .filterIsInstance<CheckBox>()
                .filter { it.isChecked }
                .map { it.tag as Long }

            QuizUserAnswerMultiple(choices)
        }
        QuizQuestion.Type.Text -> QuizUserAnswerText(answerTextInput.text.toString())
        QuizQuestion.Type.BigText -> QuizUserAnswerText(answerTextInputMultiline.text.toString())
        QuizQuestion.Type.Task -> QuizUserAnswerText(answerTextInput.text.toString())
    }

    @Suppress("RedundantIf")
    fun isAnswered(type: QuizQuestion.Type): Boolean {
        val isAnswered: Boolean = when (type) {
            QuizQuestion.Type.Single -> {
                val selectedButtonId = answerRadioOptions.checkedRadioButtonId

                // With nothing checked, checkedRadioButtonId is -1, no child has that id, the
                // lookup returns null and the question counts as unanswered.
                if (answerRadioOptions.findViewById<View>(selectedButtonId) == null)
                    false
                else
                    true
            }
            QuizQuestion.Type.Multiple -> {
                // CheckBoxes are not counted, user can submit a quiz without selection
                // even answered at all
                true
            }
            // Text made only of whitespace counts as unanswered.
            QuizQuestion.Type.Text -> !answerTextInput.text.isBlank()
            QuizQuestion.Type.BigText -> !answerTextInputMultiline.text.isBlank()
            QuizQuestion.Type.Task -> !answerTextInput.text.isBlank()
        }

        // Side effect: every check shows or hides the error label, so calling this refreshes the
        // validation message.
        errorText.isVisible = !isAnswered

        return isAnswered
    }
}
