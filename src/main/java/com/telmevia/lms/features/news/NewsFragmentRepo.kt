/*
 * Exposes the CRM news call as a suspend function that the view model hands to its API loading
 * helper.
 */
package com.telmevia.lms.features.news

import com.telmevia.lms.api.clients.CrmApi
import com.telmevia.lms.models.crm.News
import com.telmevia.lms.utils.livedata.BaseRepo

class NewsFragmentRepo(val crmApi: CrmApi) : BaseRepo() {
    suspend fun getNewsItems(): List<News> {
        return crmApi.getNews()
    }
}
