/*
 * Solid rounded-rectangle drawable whose fill comes from a color string. A null or unparsable
 * string falls back to dark gray.
 */
package com.telmevia.lms.ui.drawers

import android.graphics.Color
import android.graphics.drawable.GradientDrawable

class RoundedDrawable(corners: Float, color:String?) : GradientDrawable() {
    init {
        cornerRadius = corners
        try {
            setColor(Color.parseColor(color))
        } catch (e:Exception){
            setColor(Color.DKGRAY)
        }

    }
}
