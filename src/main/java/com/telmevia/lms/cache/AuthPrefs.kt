package com.telmevia.lms.cache

import android.content.Context
import com.telmevia.lms.models.auth.OauthToken
import com.telmevia.lms.models.crm.AppServer
import com.google.gson.reflect.TypeToken
import hu.autsoft.krate.SimpleKrate
import hu.autsoft.krate.gson.gsonPrefImpl
import hu.autsoft.krate.stringPref

/**
 * Each property reads and writes the default shared preferences through Krate on every access.
 */
class AuthPrefs(context: Context) : SimpleKrate(context) {
    /**
     * The TypeToken carries the generic type so Gson can read the stored JSON back.
     */
    var oauthToken: OauthToken? by gsonPrefImpl(key = KEY_OAUTH_TOKEN, type = object : TypeToken<OauthToken>() {}.type)
    var lastSentDeviceToken: String? by stringPref(key = KEY_LAST_SENT_DEVICE_TOKEN)
    /**
     * An empty list is returned when nothing has been stored yet.
     */
    var servers: List<AppServer> by gsonPrefImpl(key = KEY_SERVERS, defaultValue = emptyList(), type = object : TypeToken<List<AppServer>>() {}.type)
    var currentServer: AppServer? by gsonPrefImpl(key = KEY_CURRENT_SERVER, type = object : TypeToken<AppServer>() {}.type)

    /**
     * Resets every session value, so the next launch starts with no token and no server.
     */
    fun clearAll() {
        lastSentDeviceToken = null
        oauthToken = null
        currentServer = null
        servers = emptyList()
    }

    companion object {
        private const val KEY_OAUTH_TOKEN = "oauth_token"
        const val KEY_LAST_SENT_DEVICE_TOKEN = "device_token"
        const val KEY_SERVERS = "servers"
        const val KEY_CURRENT_SERVER = "current_server"
    }
}
