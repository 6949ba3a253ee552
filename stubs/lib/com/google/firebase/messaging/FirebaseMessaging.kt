// Plain stand-in for Firebase Cloud Messaging (com.google.firebase.messaging): no package registry
// here serves Firebase, and Google's servers can't be had. Own code written from the app's caller
// (MyFirebaseMessagingService): only what it uses.
package com.google.firebase.messaging

import java.util.UUID

/**
 * Hands out this device's push token: a random one, made once per process. Only a test changes it.
 */
class FirebaseMessaging private constructor() {
    @Volatile
    var token: String = UUID.randomUUID().toString()

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance() = instance
    }
}
