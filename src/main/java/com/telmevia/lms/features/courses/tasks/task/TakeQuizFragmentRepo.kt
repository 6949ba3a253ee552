/*
 * Thin suspend wrappers over the CRM API. Each call identifies the quiz by the task's courseId and
 * id, either fetching the quiz or posting the answers. The result is returned directly, and any
 * exception propagates to the caller.
 */
package com.telmevia.lms.features.courses.tasks.task

import com.telmevia.lms.api.ApiBuilder
import com.telmevia.lms.models.crm.course.task.Task
import com.telmevia.lms.models.crm.quiz.Quiz
import com.telmevia.lms.models.crm.quiz.QuizResult
import com.telmevia.lms.models.crm.quiz.QuizUserAnswersContainer

class TakeQuizFragmentRepo {

    suspend fun getQuiz(task: Task): Quiz =
        ApiBuilder.crmApi.getQuiz(task.courseId, task.id)

    suspend fun sendQuiz(task: Task, answers: QuizUserAnswersContainer): QuizResult =
        ApiBuilder.crmApi.takeQuiz(task.courseId, task.id, answers)


}
