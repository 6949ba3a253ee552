/*
 * Callback from view holders to their adapter, reporting taps by adapter position.
 */
package com.telmevia.lms.ui.views.clickablerecycler

interface ClickableHolderListener {
    fun onItemClick(position: Int)
    fun onItemLongClick(position: Int) = false
}
