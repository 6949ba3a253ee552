/*
 * Emits the project list as Resource states. First comes loading, then the repo's cache-or-loading
 * result for the stored projects. Only when the network is up and that copy is expired does the
 * API result follow.
 */
package com.telmevia.lms.features.projects

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData

import com.telmevia.lms.App
import com.telmevia.lms.api.ApiBuilder
import com.telmevia.lms.api.Resource
import com.telmevia.lms.models.crm.Project
import com.telmevia.lms.models.util.TimestampedData
import com.telmevia.lms.models.util.minutes

import java.util.Date

class ProjectsFragmentViewModel(app: Application) : AndroidViewModel(app) {

    val repo = ProjectsFragmentRepo(ApiBuilder.crmApi)

    fun loadProjects(): LiveData<Resource<List<Project>>> = liveData {
        emit(Resource.loading())
        emit(repo.loadFromCacheOrLoading(App.coursePrefs.projects))

        if(App.networkAvailable() && App.coursePrefs.projects.isExpired()) {
            // The callback stores the fetched list in coursePrefs, stamped with the current time
            // and a lifetime of minutes(0).
            emit(repo.loadFromApi(repo::getProjects) { data ->
                App.coursePrefs.projects = TimestampedData(data, Date(), minutes(0))
            })
        }
    }
}
