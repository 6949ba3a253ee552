/*
 * Wraps an AlertDialog.Builder around an inflated multiline text field so callers can prefill the
 * text and attach buttons. The buttons must be set before show(), because show builds the dialog
 * from the builder's current state.
 */
package com.telmevia.lms.ui.dialogs

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.EditText
import androidx.annotation.StringRes
import com.telmevia.lms.R

class MultilineInputDialog(
    val context: Context,
    @StringRes val title:Int
) {
    val builder = AlertDialog.Builder(context).apply {
        setTitle(title)
    }

    val inputView:EditText

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.multiline_edittex_dialog, null, false)

        inputView = view.findViewById(R.id.inputText)
        builder.setView(view)
    }

    fun setText(text:CharSequence){
        inputView.setText(text)
    }

    fun setNegativeButton(@StringRes textRes:Int, onNegative:()->Unit){
        builder.setNegativeButton(textRes){_,_-> onNegative()  }
    }
    fun setPositiveButton(@StringRes textRes:Int, onPositive:(CharSequence)->Unit){
        // The field's text is read when the button is tapped, so it includes the user's edits.
        builder.setPositiveButton(textRes){ _, _-> onPositive(inputView.text) }
    }

    fun show(){
        builder.show()
    }
}
