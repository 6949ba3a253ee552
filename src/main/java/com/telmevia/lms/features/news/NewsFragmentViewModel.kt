/*
 * Streams news to the screen: a loading state, then the cached list, then a fresh API result only
 * when the network is up and the cache has expired.
 */
package com.telmevia.lms.features.news

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.telmevia.lms.App
import com.telmevia.lms.api.ApiBuilder
import com.telmevia.lms.api.Resource
import com.telmevia.lms.models.crm.News
import com.telmevia.lms.models.util.TimestampedData
import com.telmevia.lms.models.util.hours
import java.util.Date

class NewsFragmentViewModel(app: Application) : AndroidViewModel(app) {

    val repo = NewsFragmentRepo(ApiBuilder.crmApi)


    fun loadNewsItems(): LiveData<Resource<List<News>>> = liveData {


        emit(Resource.loading())
        // Emitted before any network check, so offline users still see cached news.
        emit(repo.loadFromCacheOrLoading(App.mainPrefs.news))

        if (!App.networkAvailable())
            return@liveData
        if (!App.mainPrefs.news.isExpired())
            return@liveData
        emit(repo.loadFromApi(
            repo::getNewsItems
        ) {
            // Saves the fetched list stamped with the current time and a one-hour lifetime.
            App.mainPrefs.news =
                TimestampedData<List<News>>(it, Date(), hours(1))
        })
    }
}
