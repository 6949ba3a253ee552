/*
 * Posts a comment on a task solution through a repo built on the CRM API and reports progress as
 * Resource values: first loading, then success with the returned comment list, or an error
 * message.
 */
package com.telmevia.lms.features.courses.tasks.task.solution

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData

import com.telmevia.lms.api.ApiBuilder
import com.telmevia.lms.api.Resource
import com.telmevia.lms.api.parseErrorBody
import com.telmevia.lms.models.crm.course.task.TaskSolution
import com.telmevia.lms.models.crm.course.task.TaskSolutionComment

import retrofit2.HttpException

class ViewTaskSolutionFragmentViewModel(app: Application): AndroidViewModel(app) {
	val repo = ViewTaskSolutionFragmentRepo(ApiBuilder.crmApi)

	fun addSolutionComment(
		solution: TaskSolution,
		comment: String
	): LiveData<Resource<List<TaskSolutionComment>>> = liveData {
				emit(Resource.loading())
				try {
					val comments = repo.addSolutionComment(solution, comment)
					emit(Resource.success(comments))
				} catch (e: HttpException) {
					// For HTTP failures, the detail parsed from the error body is shown; when that
					// detail is null, the exception text is shown instead.
					emit(Resource.error(e.parseErrorBody().detail ?: e.toString()))
				} catch (e: Exception) {
					e.printStackTrace()
					emit(Resource.error(e.localizedMessage ?: e.toString()))
				}
			}

}
