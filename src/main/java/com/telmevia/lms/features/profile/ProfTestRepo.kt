/*
 * Passes the profession-test calls straight to CrmApi; any failure propagates to the caller, which
 * turns it into an error Resource.
 */
package com.telmevia.lms.features.profile

import com.telmevia.lms.api.clients.CrmApi
import com.telmevia.lms.models.crm.ProfTest
import com.telmevia.lms.models.crm.ProfType
import com.telmevia.lms.utils.livedata.BaseRepo
import okhttp3.RequestBody

class ProfTestRepo(val crmApi: CrmApi) : BaseRepo() {
    suspend fun getProfTest(): ProfTest
        = crmApi.getProfTest()

    suspend fun sendProfTest(body: RequestBody): ProfType
        = crmApi.sendProfTest(body)
}
