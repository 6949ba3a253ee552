/*
 * Wraps an inflated course navigation bar, exposing its block title and its previous and next
 * controls. Visibility is fixed once at construction, and a disabled control becomes INVISIBLE so
 * it keeps its layout space. Click handlers are attached separately through doOnNext and
 * doOnPreviuos.
 */
package com.telmevia.lms.ui.pseudoviews

import android.view.View
import android.widget.TextView
import com.telmevia.lms.R

class CourseNavBar(
    val view: View,
    prevEnabled: Boolean,
    nextEnabled: Boolean
) {

    val title: TextView = view.findViewById(R.id.blockTitle)
    val prevBlock: View = view.findViewById(R.id.previousBlock)
    val nextBlock: View = view.findViewById(R.id.nextBlock)

    fun doOnNext(onNext: (View) -> Unit) {
        nextBlock.setOnClickListener(onNext)
    }

    fun doOnPreviuos(onPrev: (View) -> Unit) {
        prevBlock.setOnClickListener(onPrev)
    }


    fun setTitle(text: String) {
        title.text = text
    }

    init {
        prevBlock.visibility = if (prevEnabled) View.VISIBLE else View.INVISIBLE
        nextBlock.visibility = if (nextEnabled) View.VISIBLE else View.INVISIBLE
    }

}
