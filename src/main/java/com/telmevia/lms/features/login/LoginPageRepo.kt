/*
 * Thin pass-through used by the view model: servers come from the injected client, login from the
 * shared auth client, and any failure propagates to the caller's catch.
 */
package com.telmevia.lms.features.login

import com.telmevia.lms.api.ApiBuilder
import com.telmevia.lms.api.clients.ServersApi
import com.telmevia.lms.models.auth.OauthToken
import com.telmevia.lms.models.crm.AppServer
import com.telmevia.lms.utils.livedata.BaseRepo

class LoginPageRepo(val serversApi: ServersApi) : BaseRepo() {
    suspend fun getAvailableServers(): List<AppServer> = serversApi.getAvailableServers()
    suspend fun login(username: String, password: String): OauthToken = ApiBuilder.authApi.authenticate(username, password)
}
