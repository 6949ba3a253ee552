/*
 * Exposes quiz loading and submission to the UI as LiveData streams of Resource states, with the
 * network work done by TakeQuizFragmentRepo. Each call builds its own liveData block that emits
 * loading first, then success with the repository result or an error message. For HTTP failures
 * the message comes from the parsed error body's detail, and for other exceptions from the
 * localized message.
 */
package com.telmevia.lms.features.courses.tasks.task

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData

import com.telmevia.lms.api.Resource
import com.telmevia.lms.api.parseErrorBody
import com.telmevia.lms.models.crm.course.task.Task
import com.telmevia.lms.models.crm.quiz.Quiz
import com.telmevia.lms.models.crm.quiz.QuizResult
import com.telmevia.lms.models.crm.quiz.QuizUserAnswersContainer

import retrofit2.HttpException

class TakeQuizFragmentVM(app: Application) : AndroidViewModel(app) {

    @JvmField
    val repo = TakeQuizFragmentRepo()

    /**
     * The block starts only once the returned LiveData has an active observer, so each call issues
     * its own request.
     */
    fun loadQuiz(task: Task): LiveData<Resource<Quiz>> = liveData {
        emit(Resource.loading())
        try {
            val quiz = repo.getQuiz(task)
            emit(Resource.success(quiz))
        } catch (http: HttpException) {
            val err = http.parseErrorBody()
            // When the parsed error body has no detail, the exception's own string is shown
            // instead.
            emit(Resource.error(err.detail ?: http.toString()))
        } catch (e: Exception) {
            e.printStackTrace()
            emit(Resource.error(e.localizedMessage ?: e.toString()))
        }
    }

    fun sendQuiz(task: Task, answers: QuizUserAnswersContainer): LiveData<Resource<QuizResult>> = liveData {
        emit(Resource.loading())
        try {
            // The catches below apply here too: HTTP errors are handled before the general
            // Exception catch.
            val result = repo.sendQuiz(task, answers)
            emit(Resource.success(result))
        } catch (http: HttpException) {
            val err = http.parseErrorBody()
            emit(Resource.error(err.detail ?: http.toString()))
        } catch (e: Exception) {
            e.printStackTrace()
            emit(Resource.error(e.localizedMessage ?: e.toString()))
        }
    }
}
