/*
 * Passes project deletion, attachment listing and attachment upload straight to CrmApi as suspend
 * calls, with no caching or mapping of its own, so callers must run them from a coroutine.
 */
package com.telmevia.lms.features.projects.project

import com.telmevia.lms.api.clients.CrmApi
import com.telmevia.lms.models.crm.Project
import com.telmevia.lms.models.crm.ProjectAttachment
import com.telmevia.lms.utils.livedata.BaseRepo
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response

class ProjectAttachmentsFragmentRepo(val crmApi: CrmApi) : BaseRepo() {

    /**
     * Returns the raw Retrofit Response, so the caller must check the HTTP status itself.
     */
    suspend fun deleteProject(id: Long): Response<Unit> {
        return crmApi.deleteProject(id)
    }

    suspend fun leaveProject(id: Long): Response<Unit> {
        return crmApi.deleteProject(id)
    }

    suspend fun getProjectsAttachments(id: Long): List<ProjectAttachment> {
        return crmApi.getProjectAttachments(id)
    }

    suspend fun postProjectAttachment(
        project: Project,
        text: RequestBody,
        type: RequestBody,
        fileName: String?,
        file: MultipartBody.Part?
    )
            : ProjectAttachment
    {
        // Only the project's id is sent, and a null fileName or file is passed through unchanged.
        return crmApi.postProjectAttachment(project.id, text,type,fileName, file)
    }
}
