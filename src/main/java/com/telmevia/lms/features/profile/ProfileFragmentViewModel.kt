package com.telmevia.lms.features.profile

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.telmevia.lms.App
import com.telmevia.lms.api.ApiBuilder
import com.telmevia.lms.models.crm.StudentInfo
import com.telmevia.lms.models.util.TimestampedData
import java.util.Date
import kotlinx.coroutines.launch

class ProfileFragmentViewModel(app: Application) : AndroidViewModel(app) {

    private val repo = ProfileFragmentRepo(ApiBuilder.crmApi)
    /**
     * Exposed as read-only LiveData; writers cast it to MutableLiveData internally.
     */
    val profile: LiveData<StudentInfo?> = MutableLiveData()

    fun reloadProfile() {
        // Goes to the network only when there is no cached profile or the cache is stale.
        if (App.mainPrefs.profile.data == null ||
                !App.mainPrefs.profile.isFresh) {
            viewModelScope.launch {
                try {
                    val profile = repo.loadProfile()
                    // Caches the result with the current time and the default lifetime of 0, so
                    // it is stale at once and the next reload goes to the network again.
                    App.mainPrefs.profile = TimestampedData(profile, Date())
                    (this@ProfileFragmentViewModel.profile as MutableLiveData<StudentInfo?>).postValue(profile)
                } catch (e: Exception) {
                    // a failed load leaves the current profile unchanged
                }

            }
        } else {
            (profile as MutableLiveData<StudentInfo?>).postValue(App.mainPrefs.profile.data)
        }
    }

    fun updateStudentAim(myAim: String): LiveData<StudentInfo?> {
        val result = MutableLiveData<StudentInfo?>()
        viewModelScope.launch {
            try {
                val data = repo.updateStudentAim(myAim)
                // Rewraps the cached profile without passing a date, so the next reloadProfile
                // decides freshness by the TimestampedData default.
                App.mainPrefs.profile = TimestampedData(App.mainPrefs.profile.data)

                result.postValue(data)

            } catch (e: Exception) {
                // On failure null is posted, so observers still close their progress.
                e.printStackTrace()
                result.postValue(null)
            }
        }
        return result
    }
}
