package com.telmevia.lms.api

import android.content.ContentResolver
import android.provider.Settings
import com.telmevia.lms.App
import com.telmevia.lms.api.clients.AuthApi
import com.telmevia.lms.api.clients.CrmApi
import com.telmevia.lms.api.clients.ServersApi
import kotlinx.coroutines.runBlocking
import okhttp3.Authenticator
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The API clients. The server directory's URL is read from the global setting "lms_servers_url"
 * each time serversApi is used; the auth and CRM clients go to the chosen server, which changes
 * with login and logout, so one client is kept per base URL.
 */
object ApiBuilder {
    private const val SERVERS_URL_SETTING = "lms_servers_url"

    /**
     * prepare must run before serversApi is read, or this throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var contentResolver: ContentResolver
    /**
     * Keyed by service and base URL. Switching servers builds a new client, and the clients for
     * earlier servers stay in the map.
     */
    private val apis = HashMap<Pair<Class<*>, String>, Any>()
    private val renewLock = Any()

    private val plainClient = OkHttpClient()

    // Its own client (and dispatcher), so a token renewal never waits behind the calls it renews.
    private val crmClient = OkHttpClient.Builder()
        .addInterceptor(Interceptor { chain ->
            val request = chain.request().newBuilder()
            // With no stored token, the request goes out without an Authorization header.
            App.authPrefs.oauthToken?.let { request.header("Authorization", bearer(it.accessToken)) }
            chain.proceed(request.build())
        })
        .authenticator(Authenticator { _, response -> renewToken(response) })
        .build()

    fun prepare(contentResolver: ContentResolver) {
        this.contentResolver = contentResolver
    }

    /**
     * The setting is read on each access, so a changed URL applies to the next use. If it is
     * unset, this throws IllegalStateException.
     */
    val serversApi: ServersApi
        get() = api(ServersApi::class.java, Settings.Global.getString(contentResolver, SERVERS_URL_SETTING)
            ?: error("Settings.Global $SERVERS_URL_SETTING is not set"), plainClient)

    /**
     * Throws NullPointerException when no server is chosen yet.
     */
    val authApi: AuthApi
        get() = api(AuthApi::class.java, App.authPrefs.currentServer!!.baseUrl, plainClient)

    val crmApi: CrmApi
        get() = api(CrmApi::class.java, App.authPrefs.currentServer!!.baseUrl, crmClient)

    /**
     * Synchronized so two threads cannot build two instances for one key.
     */
    @Synchronized
    private fun <T : Any> api(service: Class<T>, baseUrl: String, client: OkHttpClient): T =
        service.cast(apis.getOrPut(service to baseUrl) {
            Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(service)
        })

    private fun bearer(accessToken: String) = "Bearer $accessToken"

    /**
     * Called on a 401: renews the token once through the refresh token and retries with it; a
     * retried call that fails again, or a failed renewal, gives up (null). A call that was sent
     * with an older token than the stored one just retries with the stored one.
     */
    private fun renewToken(response: okhttp3.Response): Request? = synchronized(renewLock) renew@{
        // A prior response means this request was already a retry. Stopping here keeps a 401 from
        // looping forever.
        if (response.priorResponse() != null) return@renew null
        var token = App.authPrefs.oauthToken ?: return@renew null
        // Renew only if the failed call carried the stored token. Otherwise another call has
        // already renewed it.
        if (response.request().header("Authorization") == bearer(token.accessToken)) {
            token = try {
                // authApi uses plainClient, which has no authenticator, so a failing refresh
                // cannot re-enter renewToken.
                runBlocking { authApi.refreshToken(token.refreshToken) }
            } catch (e: Exception) {
                return@renew null
            }
            // Stored while renewLock is still held, so calls waiting on the lock see the new token
            // and skip renewing.
            App.authPrefs.oauthToken = token
        }
        response.request().newBuilder().header("Authorization", bearer(token.accessToken)).build()
    }
}
