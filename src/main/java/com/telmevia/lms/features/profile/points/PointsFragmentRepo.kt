/*
 * Gets the points list from the CRM API. The view model passes getPoints to the BaseRepo loading
 * helper for its network load.
 */
package com.telmevia.lms.features.profile.points

import com.telmevia.lms.api.clients.CrmApi
import com.telmevia.lms.models.crm.Point
import com.telmevia.lms.utils.livedata.BaseRepo

class PointsFragmentRepo(val crmApi: CrmApi) : BaseRepo() {

    suspend fun getPoints(): List<Point> {
        return crmApi.getPoints()
    }
}
