/*
 * Passes profile requests to CrmApi: loading the student's info and sending a new goal wrapped in
 * StudentAimRequest, both suspend calls returning the API's StudentInfo or null.
 */
package com.telmevia.lms.features.profile

import com.telmevia.lms.api.clients.CrmApi
import com.telmevia.lms.models.crm.StudentAimRequest
import com.telmevia.lms.models.crm.StudentInfo
import com.telmevia.lms.utils.livedata.BaseRepo

class ProfileFragmentRepo (val crmApi: CrmApi) : BaseRepo() {

    suspend fun loadProfile(): StudentInfo? {
        return crmApi.getStudentInfo()
    }

    suspend fun updateStudentAim(myAim: String): StudentInfo? {
      return  crmApi.updateStudentAim(StudentAimRequest(myAim))
    }
}
