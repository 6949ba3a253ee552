/*
 * Receives tapped items; long taps are unhandled unless overridden.
 */
package com.telmevia.lms.ui.views.clickablerecycler

interface OnAdapterItemClickListener<T> {
    fun onAdapterItemClick(item: T)
    fun onAdapterItemLongClick(item: T): Boolean = false
}
