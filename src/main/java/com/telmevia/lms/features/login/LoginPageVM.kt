/*
 * Wraps each repository call in a LiveData that emits loading, then success or an error resource.
 * The successful result is saved in the auth preferences before success is announced, so observers
 * reacting to success already find the servers or token stored.
 */
package com.telmevia.lms.features.login

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.telmevia.lms.App
import com.telmevia.lms.R
import com.telmevia.lms.api.ApiBuilder
import com.telmevia.lms.api.Resource
import com.telmevia.lms.models.auth.OauthToken
import com.telmevia.lms.models.crm.AppServer
import retrofit2.HttpException

class LoginPageVM(app: Application) : AndroidViewModel(app) {
    private val repo = LoginPageRepo(ApiBuilder.serversApi)

    /**
     * The block starts when the activity begins observing, so each call to this method fetches
     * afresh.
     */
    fun getAvailableServers(): LiveData<Resource<List<AppServer>>> = liveData {
        emit(Resource.loading())
        try {
            repo.getAvailableServers()
                    .apply { App.authPrefs.servers = this }
                    .let { emit(Resource.success(it)) }
        } catch (e: Exception) {
            emit(repo.getErrorMessage(e))
        }
    }

    fun login(username: String, password: String): LiveData<Resource<OauthToken>> = liveData {
        emit(Resource.loading())
        try {
            repo.login(username, password)
                    .apply { App.authPrefs.oauthToken = this }
                    .let { emit(Resource.success(it)) }
        } catch (e: Exception) {
            // A refusal of the credentials is reported as a wrong username or password; a network
            // or server failure as itself.
            if (e is HttpException && e.code() < 500)
                // For example, a 401 reply shows the wrong-credentials text, while a 503 or a
                // timeout falls through to the repository's generic message.
                Resource.error<OauthToken>(R.string.incorrect_username_or_password).let { emit(it) }
            else emit(repo.getErrorMessage(e))
        }
    }
}
