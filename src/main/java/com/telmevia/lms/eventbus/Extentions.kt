/*
 * Provides an event bus for activities and fragments built on system broadcasts. addEventListener
 * wraps the callback in a BroadcastListener, records it in Subscribers under its owner and
 * registers it with the event name as the action. sendEvent broadcasts an Intent with that action
 * and optional extras. removeAllEventListeners takes the owner's list out of Subscribers and
 * unregisters each receiver in it, so owners call it to release what they registered.
 */
package com.telmevia.lms.eventbus

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.fragment.app.Fragment

fun Activity.addEventListener(event: CrmEvent, onReceive: (Intent?) -> Unit) {
    val br = BroadcastListener(onReceive)
    // The owner's list is created on first registration, and later listeners, even for the same
    // event, are appended to it.
    if (!Subscribers.subscribers.containsKey(this))
        Subscribers.subscribers.put(this, mutableListOf())
    Subscribers.subscribers[this]!!.add(br)

    // The filter action is the enum constant's name, which matches the Intent that sendEvent
    // builds.
    this.registerReceiver(
        br,
        IntentFilter(event.name)
    )
}

/**
 * Unregister failures are swallowed, so calling this twice or after partial registration does not
 * throw; the owner's entry is removed with its list.
 */
fun Activity.removeAllEventListeners() = Subscribers.subscribers.remove(this).orEmpty().forEach {
    try {
        this.unregisterReceiver(it)
    } catch (e: Exception) {
    }
}


/**
 * Extras are copied onto the intent only when a Bundle is given, and a null value sends the bare
 * action.
 */
fun Context.sendEvent(event: CrmEvent, data: Bundle? = null) {
    val intent = Intent(event.name)
    if (data != null)
        intent.putExtras(data)
    this.sendBroadcast(intent)
}


fun Fragment.addEventListener(event: CrmEvent, onReceive: (Intent?) -> Unit) {
    val br = BroadcastListener(onReceive)
    if (!Subscribers.subscribers.containsKey(this))
        Subscribers.subscribers.put(this, mutableListOf())
    Subscribers.subscribers[this]!!.add(br)

    // The receiver is registered on the host activity rather than the fragment, and
    // requireActivity throws if the fragment is not attached.
    this.requireActivity().registerReceiver(
        br,
        IntentFilter(event.name)
    )
}

fun Fragment.sendEvent(event: CrmEvent, data: Bundle? = null) = requireContext().sendEvent(event, data)
/**
 * Unregisters from whatever activity currently hosts the fragment, mirroring how the fragment
 * variant registers.
 */
fun Fragment.removeAllEventListeners() =
    Subscribers.subscribers.remove(this).orEmpty().forEach {
        try {
            this.requireActivity().unregisterReceiver(it)
        } catch (e: Exception) {
        }
    }
