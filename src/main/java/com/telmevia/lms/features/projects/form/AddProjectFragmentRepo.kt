/*
 * Wraps the CRM API calls that create and rename a project. Both send the name in a
 * CreateProjectRequest and return the Project from the API, and any failure reaches the caller as
 * an exception.
 */
package com.telmevia.lms.features.projects.form

import com.telmevia.lms.api.clients.CrmApi
import com.telmevia.lms.models.crm.Project
import com.telmevia.lms.models.crm.requests.CreateProjectRequest
import com.telmevia.lms.utils.livedata.BaseRepo

class AddProjectFragmentRepo(val crmApi: CrmApi): BaseRepo() {
    suspend fun createProject(name: String): Project {
        return crmApi.createProject(CreateProjectRequest(name))
    }
    /**
     * The project is found by its id, and only the name is sent.
     */
    suspend fun updateProject(project: Project, name: String): Project {
        return crmApi.updateProject(project.id, CreateProjectRequest(name))
    }
}
