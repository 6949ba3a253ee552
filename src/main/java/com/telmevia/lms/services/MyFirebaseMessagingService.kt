package com.telmevia.lms.services

import android.util.Log
import com.telmevia.lms.App
import com.telmevia.lms.api.ApiBuilder
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Keeps the server told of this device's push token: each token is sent once, after login.
 */
class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        // A new token goes through the same duplicate check as one asked for on demand.
        sendTokenToServer(token)
    }

    companion object {
        private const val TAG = "FirebaseMessaging"

        fun sendDeviceTokenToServer() {
            sendTokenToServer(FirebaseMessaging.getInstance().token)
        }

        /**
         * Sends nothing when the server already has this token; a failed send (e.g. offline or
         * logged out) is tried again on the next call.
         */
        private fun sendTokenToServer(token: String) {
            // Repeat calls with the same token cost no request.
            if (token == App.authPrefs.lastSentDeviceToken) return
            // The caller returns before the request ends and never learns the result.
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    ApiBuilder.crmApi.registerAppInstance(token)
                    // Recorded only once the server call has returned without throwing.
                    App.authPrefs.lastSentDeviceToken = token
                } catch (e: Exception) {
                    Log.w(TAG, "Device token not sent", e)
                }
            }
        }
    }
}
