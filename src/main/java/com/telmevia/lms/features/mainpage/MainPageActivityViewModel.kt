/*
 * Serves org info and the student profile as LiveData streams. Each stream first emits loading and
 * then the preference-cached value, or loading if nothing is cached. It calls the CRM API only
 * when the device is online and that cached entry has expired. A fresh result is written back to
 * preferences with the current time and hours(100).
 */
package com.telmevia.lms.features.mainpage

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.telmevia.lms.App
import com.telmevia.lms.api.ApiBuilder
import com.telmevia.lms.api.Resource
import com.telmevia.lms.models.crm.OrgInfo
import com.telmevia.lms.models.crm.StudentInfo
import com.telmevia.lms.models.util.TimestampedData
import com.telmevia.lms.models.util.hours
import java.util.Date

class MainPageActivityViewModel(app: Application) : AndroidViewModel(app) {
    val repo: MainPageRepo = MainPageRepo(ApiBuilder.crmApi)

    fun loadOrgInfo(): LiveData<Resource<OrgInfo>> = liveData {
        emit(Resource.loading())
        emit(repo.loadFromCacheOrLoading(App.mainPrefs.orgInfo))
        // Either condition ends the stream after the cached emission, so a valid cache or lack of
        // network means no API call.
        if (!App.networkAvailable() || !App.mainPrefs.orgInfo.isExpired()) {
            return@liveData
        }
        // The lambda runs with the fetched value, so the cache is refreshed through the same call
        // that emits the API result.
        emit(
                repo.loadFromApi(
                        repo::getOrgInfo,
                        { App.mainPrefs.orgInfo = TimestampedData(it, Date(), hours(100)) }
                )
        )
    }

    fun loadStudentInfo(): LiveData<Resource<StudentInfo>> = liveData {
        emit(Resource.loading())
        emit(repo.loadFromCacheOrLoading(App.mainPrefs.profile))
        if (!App.networkAvailable() || !App.mainPrefs.profile.isExpired()) {
            return@liveData
        }
        emit(
                repo.loadFromApi(
                        repo::getStudentInfo,
                        { App.mainPrefs.profile = TimestampedData(it, Date(), hours(100)) }
                )
        )
    }


}
