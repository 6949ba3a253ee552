/*
 * View helpers for Material text fields and plain text views.
 */
package com.telmevia.lms.extensions

import android.graphics.Paint
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

/**
 * Clears the enclosing layout's error as soon as the user edits the text, and each call adds
 * another watcher.
 */
fun TextInputEditText.setHolder(holder: TextInputLayout) {
    this.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {}

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            holder.isErrorEnabled = false
        }

    })
}

/**
 * Returns the field's current contents as a String.
 */
fun EditText.txt() = this.text.toString()



fun TextView.underline() {
    // ORs in the underline flag, so any paint flags already set are kept.
    this.paintFlags = this.paintFlags or Paint.UNDERLINE_TEXT_FLAG
}
