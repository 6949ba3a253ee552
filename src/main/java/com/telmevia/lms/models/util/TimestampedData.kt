package com.telmevia.lms.models.util

import java.util.Date

/**
 * A cached value with the time it was stored and how long it stays valid, in milliseconds. With
 * the default lifetime of 0 a value is stale as soon as it is stored.
 */
class TimestampedData<T>(
    val data: T? = null,
    val date: Date = Date(),
    val expiresIn: Long = 0
) {
    /**
     * Expiry is inclusive: stored at t with expiresIn 300_000, the value is stale from t + 300_000
     * ms on.
     */
    fun isExpired(): Boolean = Date().time >= date.time + expiresIn

    val isFresh: Boolean
        get() = !isExpired()
}
