/*
 * Small helpers for inflating views, running code after a delay and showing short toasts from
 * contexts or fragments.
 */
package com.telmevia.lms.extensions

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

/**
 * Inflates without attaching, so parent only supplies layout params and the caller must add the
 * view itself.
 */
fun Context.inflate(@LayoutRes layout: Int, parent: ViewGroup?): View {
    return LayoutInflater.from(this).inflate(layout, parent, false)
}

fun runAfter(delayMillis: Long, runnable: () -> Unit) {
    // Handler() with no argument binds to the calling thread's Looper, so the runnable later runs
    // on that same thread.
    Handler().postDelayed(runnable, delayMillis)
}

fun Context.toast(text: String) = Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
fun Context.toast(@StringRes text: Int) = Toast.makeText(this, text, Toast.LENGTH_SHORT).show()

fun Fragment.toast(text: String) = Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
fun Fragment.toast(@StringRes text: Int) = Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
