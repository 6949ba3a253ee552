/*
 * Wraps the CRM client's two suspend calls as repo methods, so the view model can pass them as
 * function references to loadFromApi.
 */
package com.telmevia.lms.features.mainpage

import com.telmevia.lms.api.clients.CrmApi
import com.telmevia.lms.models.crm.OrgInfo
import com.telmevia.lms.models.crm.StudentInfo
import com.telmevia.lms.utils.livedata.BaseRepo

class MainPageRepo(val crmApi: CrmApi) : BaseRepo() {

	suspend fun getOrgInfo(): OrgInfo = crmApi.getOrgInfo()
	suspend fun getStudentInfo(): StudentInfo = crmApi.getStudentInfo()
}
