/*
 * Fetches the server list; its relative path resolves against the base URL's path.
 */
package com.telmevia.lms.api.clients

import com.telmevia.lms.models.crm.AppServer
import retrofit2.http.GET

interface ServersApi {
    @GET("servers/")
    suspend fun getAvailableServers(): List<AppServer>
}
