package com.telmevia.lms.extensions

import android.view.View
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment

/**
 * Null before the view is created or after it is destroyed, or when no view has this id.
 */
fun <T : View> Fragment.findView(@IdRes id: Int): T? = view?.findViewById(id)
