/*
 * Loads a task's solutions for the task screen as LiveData of Resource, combining the copy cached
 * in App.coursePrefs with a fresh fetch through ViewTaskFragmentRepo. The repo gets its CRM client
 * from ApiBuilder once, when the view model is created.
 */
package com.telmevia.lms.features.courses.tasks.task.view

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.telmevia.lms.App
import com.telmevia.lms.api.ApiBuilder
import com.telmevia.lms.api.Resource
import com.telmevia.lms.models.crm.course.task.Task
import com.telmevia.lms.models.crm.course.task.TaskSolution

class ViewTaskFragmentViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * crmApi is read once here, so the repo keeps the client for the server that was current at
     * creation.
     */
    private val repo = ViewTaskFragmentRepo(ApiBuilder.crmApi)

    /**
     * Emits loading, then the cached solutions, then, whenever online, fresh ones, so a solution or
     * comment just sent shows.
     */
    fun loadTaskSolutions(task: Task): LiveData<Resource<List<TaskSolution>>> = liveData {
        emit(Resource.loading())

        // The cache is read before any network check, so this emit also happens offline.
        emit(repo.loadFromCacheOrLoading(App.coursePrefs.getTaskSolutions(task)))

        // Offline, the stream ends after the cached emit.
        if (App.networkAvailable()) {
            try {
                val solutions = repo.getTaskSolutions(task)
                // Saved before emitting, so the cache already holds this list by the time
                // observers see it.
                App.coursePrefs.saveTaskSolutions(task, solutions)
                emit(Resource.success(solutions))
            } catch (e: Exception) {
                // A failed fetch emits an error but leaves the cache untouched, so the earlier
                // cached emit stays the last data sent.
                emit(repo.getErrorMessage(e))
            }
        }
    }
}
