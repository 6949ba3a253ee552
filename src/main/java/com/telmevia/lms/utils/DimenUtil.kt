/*
 * Converts dp to whole pixels by display density, truncating the result: 0.75 dp at density 1.5
 * gives 1.125, which becomes 1 px.
 */
package com.telmevia.lms.utils

import android.content.Context

object DimenUtil {
    fun dpToPx(context: Context, dp: Float): Int =
        (dp * context.resources.displayMetrics.density).toInt()

    fun dpToPx(context: Context, dp: Int): Int = dpToPx(context, dp.toFloat())
}
