/*
 * Signals that the adapter has bound its last item.
 */
package com.telmevia.lms.ui.views.clickablerecycler

interface OnAdapterBottomReachedListener {
    fun onReachedBottom()
}
