/*
 * Holds the picked file Uri and turns a solution upload into a LiveData of Resource states. Each
 * postSolution call builds a new liveData block that emits loading first, then either success with
 * the returned TaskSolution or an error message. The request starts once that LiveData has an
 * active observer.
 */
package com.telmevia.lms.features.courses.tasks.task.solution.post

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import com.telmevia.lms.api.ApiBuilder
import com.telmevia.lms.api.Resource
import com.telmevia.lms.api.parseErrorBody
import com.telmevia.lms.models.crm.course.task.Task
import com.telmevia.lms.models.crm.course.task.TaskSolution
import okhttp3.MultipartBody
import okhttp3.RequestBody

class PostSolutionFragmentViewModel(app: Application) : AndroidViewModel(app) {

    private val repo = PostSolutionFragmentRepo(ApiBuilder.crmApi)

    val selectedFileUri = MutableLiveData<Uri>()

    fun onFileSelected(uri: Uri?) {
        // postValue lets this be called from any thread, and a null uri clears the selection.
        selectedFileUri.postValue(uri)
    }

    fun postSolution(
        task: Task, comment: RequestBody, fileName: String?,
        file: MultipartBody.Part?
    ): LiveData<Resource<TaskSolution>> = liveData {
        emit(Resource.loading())
        try {
            val solution = repo.postSolution(task, comment, fileName, file)
            emit(Resource.success(solution))
        } catch (e: retrofit2.HttpException) {
            e.printStackTrace()
            // For HTTP failures, the server's detail field is preferred, with the exception text
            // as the fallback.
            emit(Resource.error(e.parseErrorBody().detail ?: e.toString()))
        } catch (e: Exception) {
            e.printStackTrace()
            emit(Resource.error(e.localizedMessage ?: e.toString()))
        }
    }
}
