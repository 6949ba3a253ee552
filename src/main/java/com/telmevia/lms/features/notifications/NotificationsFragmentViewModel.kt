/*
 * Exposes notification loading and mark-as-read as LiveData streams, backed by a repo over the CRM
 * API and a cached list in App.mainPrefs. Loading emits a loading state, then the cache, then
 * optionally a fresh API result. Mark-as-read updates the server first, then the cache.
 */
package com.telmevia.lms.features.notifications

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.telmevia.lms.App
import com.telmevia.lms.api.ApiBuilder
import com.telmevia.lms.api.Resource
import com.telmevia.lms.models.crm.Notification
import com.telmevia.lms.models.util.TimestampedData
import com.telmevia.lms.models.util.minutes
import java.util.Date

class NotificationsFragmentViewModel(app: Application) : AndroidViewModel(app) {
    @JvmField
    val repo = NotificationsFragmentRepo(ApiBuilder.crmApi)

    fun loadNotifications(): LiveData<Resource<List<Notification>>> = liveData {
        emit(Resource.loading())
        emit(repo.loadFromCacheOrLoading(App.mainPrefs.notifications))

        // Refresh from the API only when the cached list has expired
        if(App.networkAvailable() && App.mainPrefs.notifications.isExpired()) {
            // The callback caches the fetched list for 15 minutes, so loads within that span skip
            // the API.
            emit(repo.loadFromApi(repo::getNotifications) { data ->
                        App.mainPrefs.notifications = TimestampedData(data, Date(), 15.minutes)
                    })
        }
    }

    fun markAsRead(notification: Notification): LiveData<Resource<Notification>> = liveData {
        emit(Resource.loading())
        try {
            // A null result throws via !!, which the catch turns into an error state, leaving the
            // cache unchanged.
            val newNotification = repo.markAsRead(notification)!!
            App.mainPrefs.markNotificationAsRead(newNotification)
            emit(Resource.success(newNotification))
        } catch (ex: Exception) {
            emit(Resource.error(ex.localizedMessage ?: ex.toString()))
        }
    }
}
