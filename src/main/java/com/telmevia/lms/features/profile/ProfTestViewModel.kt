/*
 * Wraps each repo call in a liveData block that emits loading, then success or an error Resource;
 * each call starts a fresh request.
 */
package com.telmevia.lms.features.profile

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.liveData
import com.telmevia.lms.api.ApiBuilder
import com.telmevia.lms.api.Resource
import com.telmevia.lms.models.crm.ProfTest
import com.telmevia.lms.models.crm.ProfType
import okhttp3.MultipartBody

class ProfTestViewModel(app: Application) : AndroidViewModel(app) {
    val repo = ProfTestRepo(ApiBuilder.crmApi)

    fun getProfTest() = liveData<Resource<ProfTest>> {
        emit(Resource.loading())
        try {
            val res = repo.getProfTest()
            emit(Resource.success(res))
        } catch (e: Exception) {
            emit(repo.getErrorMessage(e))
        }
    }

    fun sendProfTest(answersMap: Map<String, String>) = liveData<Resource<ProfType>> {
        emit(Resource.loading())
        try {
            // Sends every answer as its own form field, such as name "1" with value "1a"; failures
            // while building the body are caught below too.
            val multipart = MultipartBody.Builder().setType(MultipartBody.FORM)
            answersMap.forEach {
                multipart.addFormDataPart(it.key, it.value)
            }
            val res = repo.sendProfTest(multipart.build())
            emit(Resource.success(res))
        } catch (e: Exception) {
            emit(repo.getErrorMessage(e))
        }
    }
}
