/*
 * Wraps each repo call in a new liveData block. The block emits loading, then either success with
 * the result or the error Resource that getErrorMessage builds from the exception. A block starts
 * only when the returned LiveData is observed, so the caller has to observe what it gets back.
 * Every call to a method makes a new request.
 */
package com.telmevia.lms.features.projects.form.member

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.telmevia.lms.api.ApiBuilder
import com.telmevia.lms.api.Resource
import com.telmevia.lms.models.crm.Project
import com.telmevia.lms.models.crm.SimpleStudent

class AddProjectMemberFragmentVM(app: Application): AndroidViewModel(app) {

    private val repo = AddProjectMemberFragmentRepo(ApiBuilder.crmApi)

    fun getAllGroupMates(): LiveData<Resource<List<SimpleStudent>>> = liveData {
        emit(Resource.loading())
        try {
            emit(Resource.success(repo.getAllGroupMates()))
        } catch (e: Exception) {
            emit(repo.getErrorMessage(e))
        }
    }

    /**
     * The server answers with the updated project, which is handed on as the success data.
     */
    fun addMember(project: Project, memberId: Long): LiveData<Resource<Project>> = liveData {
        emit(Resource.loading())
        try {
            emit(Resource.success(repo.addMember(project, memberId)))
        } catch (e: Exception) {
            emit(repo.getErrorMessage(e))
        }
    }
}
