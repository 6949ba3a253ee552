/*
 * Turns the repository's suspend create call into LiveData for the fragment. It first emits
 * loading, then either success with the created Project or the error resource that the repository
 * builds from the caught exception.
 */
package com.telmevia.lms.features.projects.form

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.telmevia.lms.api.ApiBuilder
import com.telmevia.lms.api.Resource
import com.telmevia.lms.models.crm.Project

class AddProjectFragmentVM(app: Application): AndroidViewModel(app) {

    private val repo = AddProjectFragmentRepo(ApiBuilder.crmApi)

    /**
     * The liveData block runs once it has an active observer, and every call returns a new
     * LiveData.
     */
    fun createProject(name: String): LiveData<Resource<Project>> = liveData {
        emit(Resource.loading())
        try {
            emit(Resource.success(repo.createProject(name)))
        } catch (e: Exception) {
            emit(repo.getErrorMessage(e))
        }
    }

}
