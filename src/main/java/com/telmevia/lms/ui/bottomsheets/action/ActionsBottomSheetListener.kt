/*
 * Callback that receives the action string the user tapped in ActionsBottomSheet.
 */
package com.telmevia.lms.ui.bottomsheets.action

interface ActionsBottomSheetListener {
    fun onActionSelected(action: String)
}
