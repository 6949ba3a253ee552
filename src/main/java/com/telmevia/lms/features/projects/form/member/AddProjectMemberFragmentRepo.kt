/*
 * Passes the add-member screen's calls straight to CrmApi. It loads the SimpleStudent group mates,
 * and it adds a member by the project's id, returning the Project the API sends back.
 */
package com.telmevia.lms.features.projects.form.member

import com.telmevia.lms.api.clients.CrmApi
import com.telmevia.lms.models.crm.Project
import com.telmevia.lms.models.crm.SimpleStudent
import com.telmevia.lms.utils.livedata.BaseRepo

class AddProjectMemberFragmentRepo(val crmApi: CrmApi): BaseRepo() {
    suspend fun getAllGroupMates(): List<SimpleStudent> {
        return crmApi.getAllGroupMates()
    }

    suspend fun addMember(project: Project, memberId: Long): Project {
        return crmApi.addProjectMember(project.id, memberId)
    }
}
