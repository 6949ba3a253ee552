/*
 * Renames a project for the edit screen and reports progress as Resource states: loading first,
 * then either the updated Project or an error built by the repo.
 */
package com.telmevia.lms.features.projects.form

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.telmevia.lms.api.ApiBuilder
import com.telmevia.lms.api.Resource
import com.telmevia.lms.models.crm.Project

class EditProjectFragmentVM(app: Application) : AndroidViewModel(app) {
    private val repo = AddProjectFragmentRepo(ApiBuilder.crmApi)

    /**
     * Each call returns a new LiveData, so each observer starts its own request.
     */
    fun updateProject(project: Project, name: String): LiveData<Resource<Project>> = liveData {
        emit(Resource.loading<Project>())

        try {
            emit(Resource.success(repo.updateProject(project, name)))
        } catch (e: Exception) {
            emit(repo.getErrorMessage<Project>(e))
        }

    }
}
