/*
 * Turns whole hours or minutes into milliseconds: 2.hours = 2 * 3,600,000 = 7,200,000.
 */
package com.telmevia.lms.models.util

/**
 * Lifetimes for TimestampedData, in milliseconds.
 */
fun hours(n: Int): Long = n * 60 * 60 * 1000L

fun minutes(n: Int): Long = n * 60 * 1000L

val Int.hours: Long
    get() = hours(this)

val Int.minutes: Long
    get() = minutes(this)
