/*
 * Maps each owner to its registered receivers with weak keys, so a collected owner's entry
 * disappears.
 */
package com.telmevia.lms.eventbus

import android.content.BroadcastReceiver
import java.util.WeakHashMap

internal object Subscribers {
    val subscribers = WeakHashMap<Any, MutableList<BroadcastReceiver>>()
}
