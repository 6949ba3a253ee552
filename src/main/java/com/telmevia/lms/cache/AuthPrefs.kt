/*
 * Stores sign-in state in shared preferences through Krate delegates, with the token, server list
 * and current server kept as Gson JSON. Every property read or write goes straight to the store.
 */
package com.telmevia.lms.cache

import android.content.Context
import com.telmevia.lms.models.auth.OauthToken
import com.telmevia.lms.models.crm.AppServer
import hu.autsoft.krate.SimpleKrate
import hu.autsoft.krate.gson.gsonPref
import hu.autsoft.krate.stringPref

class AuthPrefs(context: Context) : SimpleKrate(context) {
    var oauthToken: OauthToken? by gsonPref(key = KEY_OAUTH_TOKEN)
    var lastSentDeviceToken: String? by stringPref(key = KEY_LAST_SENT_DEVICE_TOKEN)
    /**
     * Reads as an empty list when nothing is stored, so it is never null.
     */
    var servers: List<AppServer> by gsonPref(key = KEY_SERVERS, defaultValue = emptyList())
    var currentServer: AppServer? by gsonPref(key = KEY_CURRENT_SERVER)

    /**
     * Wipes the device token, OAuth token and both server fields; servers returns to its empty
     * default.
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
