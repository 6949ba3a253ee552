/*
 * Exposes a project's actions and the attachment form's state to a fragment as LiveData. The
 * delete, leave and load calls each emit a loading state, check App.networkAvailable(), call the
 * repo, update App.coursePrefs on success and map failures through repo.getErrorMessage. The three
 * MutableLiveData fields hold the form's chosen file, attachment type and member list, and are
 * written with postValue so they can be set from any thread. Each liveData builder runs only while
 * it is observed, so a request starts only once a caller observes the returned LiveData.
 */
package com.telmevia.lms.features.projects.project

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import com.telmevia.lms.App
import com.telmevia.lms.R
import com.telmevia.lms.api.ApiBuilder
import com.telmevia.lms.api.Resource
import com.telmevia.lms.api.parseErrorBody
import com.telmevia.lms.models.crm.Project
import com.telmevia.lms.models.crm.ProjectAttachment
import com.telmevia.lms.models.crm.SimpleStudent
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.HttpException

class ProjectAttachmentsFragmentViewModel(app: Application) : AndroidViewModel(app) {
    private val repo = ProjectAttachmentsFragmentRepo(ApiBuilder.crmApi)

    /**
     * Nullable because onFileSelected passes its argument through unchanged, null included.
     */
    val selectedFileUri = MutableLiveData<Uri?>()
    val selectedType = MutableLiveData<ProjectAttachment.Type?>()
    val projectMembers = MutableLiveData<List<SimpleStudent>>()

    fun deleteProject(project: Project) = liveData {
        emit(Resource.loading())
        if(!App.networkAvailable()) {
            emit(Resource.error(R.string.network_error))
        } else {
            try {
                // A non-successful response is thrown as an HttpException, so server refusals and
                // network failures both reach the same catch and are mapped by
                // repo.getErrorMessage.
                repo.deleteProject(project.id).let { if (!it.isSuccessful) throw HttpException(it) }
                // The local copy is removed only after the server accepts the call; if it throws or
                // refuses, the cached project stays and an error is emitted instead.
                App.coursePrefs.deleteProject(project)
                emit(Resource.success(true))
            } catch (e: Exception) {
                e.printStackTrace()
                emit(repo.getErrorMessage(e))
            }
        }
    }

    fun leaveProject(project: Project) = liveData {
        emit(Resource.loading())
        if(!App.networkAvailable()) {
            emit(Resource.error(R.string.network_error))
        } else {
            try {
                repo.leaveProject(project.id).let { if (!it.isSuccessful) throw HttpException(it) }
                // Leaving also drops the project from coursePrefs, the same as a delete, and only
                // after the server has accepted the call.
                App.coursePrefs.deleteProject(project)
                emit(Resource.success(true))
            } catch (e: Exception) {
                e.printStackTrace()
                emit(repo.getErrorMessage(e))
            }
        }
    }

    fun loadProjectAttachments(project: Project):
            LiveData<Resource<List<ProjectAttachment>>> =
        liveData {
            emit(Resource.loading())
            // Cached attachments first; the network is queried only once the cache has expired
            emit(repo.loadFromCacheOrLoading(
                App.coursePrefs.getProjectAttachments(project)))
            // When offline the flow ends here without an error, so observers keep whatever the
            // cache emission gave them.
            if(!App.networkAvailable()) return@liveData
            // The cache is read again here rather than reused from the earlier call, so expiry is
            // judged on its current entry.
            if(App.coursePrefs.getProjectAttachments(project).isExpired()) {
                try {
                    val attachments = repo.getProjectsAttachments(project.id)
                    App.coursePrefs.saveProjectAttachments(project, attachments)
                    emit(Resource.success(attachments))
                } catch (e: Exception) {
                    // This error follows the cached emission, so the last value observers see is
                    // the error rather than the cached list.
                    emit(repo.getErrorMessage(e))
                }
            }
        }

    fun onFileSelected(uri: Uri?) {
        selectedFileUri.postValue(uri)
    }

    fun onProjectLoaded(project: Project) {
        projectMembers.postValue(project.members)
    }

    fun onTypeChanged(type: ProjectAttachment.Type) {
        selectedType.postValue(type)
    }

    fun postAttachment(
        project: Project,
        text: RequestBody,
        type: RequestBody,
        fileName: String?,
        file: MultipartBody.Part?
    ) = liveData {
        // No network check precedes this call, so connectivity failures arrive through the catch
        // blocks below.
        emit(Resource.loading())

        try {
            val projectAttachment = repo.postProjectAttachment(project, text, type, fileName, file)
            emit(Resource.success(projectAttachment))
        } catch (e: HttpException) {
            e.printStackTrace()
            emit(
                Resource.error(
                    e.parseErrorBody().detail ?: e.toString()))

        } catch (e: Exception) {
            e.printStackTrace()
            emit(
                Resource.error(
                    e.localizedMessage ?: e.toString()))
        }
    }

    fun reloadProject(project: Project) {
        // If the cache has no project with this id, projectMembers keeps its previous value.
        App.coursePrefs.getProject(project.id)?.let {
            projectMembers.postValue(it.members)
        }
    }
}
