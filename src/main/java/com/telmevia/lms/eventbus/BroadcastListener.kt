/*
 * Adapts a Kotlin lambda into a BroadcastReceiver, passing on only the received Intent and
 * dropping the Context.
 */
package com.telmevia.lms.eventbus

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class BroadcastListener(val onReceive: (Intent?) -> Unit) : BroadcastReceiver() {
    override fun onReceive(context: Context?, data: Intent?) = onReceive.invoke(data)
}
