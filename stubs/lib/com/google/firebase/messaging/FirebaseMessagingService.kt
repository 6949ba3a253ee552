// Plain stand-in for Firebase Cloud Messaging's service (com.google.firebase.messaging): no package
// registry here serves Firebase, and Google's servers can't be had, so no message ever arrives.
// Own code written from the app's caller (MyFirebaseMessagingService): only what it uses.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class FirebaseMessagingService : Service() {
    /**
     * Called with a new push token for this device.
     */
    open fun onNewToken(token: String) {}

    override fun onBind(intent: Intent?): IBinder? = null
}
