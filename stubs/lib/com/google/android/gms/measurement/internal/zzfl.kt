// Stand-in for com.google.android.gms.measurement.internal.zzfl (play-services-measurement
// internals), which no package registry here serves. Own code written from the app's caller
// (app/lanvoro/Interop.kt): zzat() gives the log levels, each zza(message) writes one line.
package com.google.android.gms.measurement.internal

import android.util.Log

open class zzfl {
    fun zzat(): Levels = Levels

    object Levels {
        fun zzb() = Logger(Log.INFO)
        fun zze() = Logger(Log.WARN)
        fun zzk() = Logger(Log.DEBUG)
    }

    class Logger(private val priority: Int) {
        fun zza(message: String) {
            Log.println(priority, "Measurement", message)
        }
    }
}
