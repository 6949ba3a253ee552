/*
 * Passes the home screen's three data requests straight to the CRM API client, with no caching or
 * mapping of its own.
 */
package com.telmevia.lms.features.mainpage.ui.home

import com.telmevia.lms.api.clients.CrmApi
import com.telmevia.lms.utils.livedata.BaseRepo

class HomeFragmentRepo(val crmApi: CrmApi) : BaseRepo() {

    suspend fun getLastHomeWorks() = crmApi.getLastHomeWorks()

    suspend fun getMyCourses() = crmApi.getMyCourses()

    suspend fun getMyCoursesByPeriods() = crmApi.getMyCoursesByPeriods()
}
