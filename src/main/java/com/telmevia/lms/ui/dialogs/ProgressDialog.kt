/*
 * Transparent progress dialog with an optional message line. The cancelable flag passed in decides
 * whether the user can cancel it.
 */
package com.telmevia.lms.ui.dialogs

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.telmevia.lms.R

class ProgressDialog(context: Context, cancelable: Boolean = true) :
    Dialog(context, R.style.TransparentProgressDialog) {

    val textView:TextView
    init {
        setContentView(R.layout.dialog_progress)
        textView = findViewById(R.id.progress_text)
        setCancelable(cancelable)
    }

    /**
     * The message view is made visible even when text is null.
     */
    fun show(text: String?) {
        textView.visibility = View.VISIBLE
        textView.text = text
        show()
    }

    /**
     * Marked deprecated to steer callers to dismiss(), but it still only hides.
     */
    @Deprecated("", ReplaceWith("dismiss()", "android.app.Dialog"))
    override fun hide() {
        super.hide()
    }
}
