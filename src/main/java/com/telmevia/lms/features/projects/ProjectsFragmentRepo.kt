/*
 * Fetches projects from CrmApi; the cache and API helpers the view model calls come from BaseRepo.
 */
package com.telmevia.lms.features.projects

import com.telmevia.lms.api.clients.CrmApi
import com.telmevia.lms.models.crm.Project
import com.telmevia.lms.utils.livedata.BaseRepo

class ProjectsFragmentRepo(val crmApi: CrmApi) : BaseRepo() {

    suspend fun getProjects() : List<Project> = crmApi.getProjects()
}
