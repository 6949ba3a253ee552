/*
 * Produces the points stream for PointsFragment as LiveData. It first emits a loading state, then
 * the result of the cache-or-loading helper for the stored points. Only when the network is up and
 * that cached entry has expired does it emit an API result, which also refreshes the cache. The
 * liveData block runs when the stream gets an active observer.
 */
package com.telmevia.lms.features.profile.points

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.telmevia.lms.App
import com.telmevia.lms.api.ApiBuilder
import com.telmevia.lms.api.Resource
import com.telmevia.lms.models.crm.Point
import com.telmevia.lms.models.util.TimestampedData
import com.telmevia.lms.models.util.minutes
import java.util.Date

class PointsFragmentViewModel(
    app: Application
) : AndroidViewModel(app) {

    private val repo = PointsFragmentRepo(ApiBuilder.crmApi)

    fun loadPoints(): LiveData<Resource<List<Point>>> = liveData {
        emit(Resource.loading<List<Point>>())
        emit(repo.loadFromCacheOrLoading(App.coursePrefs.points))
        // Only hit the API when online and the cached points are stale
        if (!App.networkAvailable() || !App.coursePrefs.points.isExpired())
            return@liveData
        emit(repo.loadFromApi(repo::getPoints,
            { App.coursePrefs.points = TimestampedData(it, Date(), minutes(15)) }))
    }
}
