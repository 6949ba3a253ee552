/*
 * Converts the activity's two required string arguments, html and title, to and from a Bundle.
 * fromBundle checks html first, then title. Each must be present and non-null, or
 * IllegalArgumentException is thrown naming the first key that fails. So a Bundle missing both
 * keys reports only html.
 */
package com.telmevia.lms.features.viewers

import android.os.Bundle
import androidx.navigation.NavArgs

data class HtmlViewActivityArgs(
    val html: String,
    val title: String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // The keys written here must match the ones fromBundle looks up. Renaming one side alone
        // makes fromBundle report the argument as missing.
        result.putString("html", this.html)
        result.putString("title", this.title)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): HtmlViewActivityArgs {
            // Assigning the loader is harmless for plain strings and keeps every Args class
            // reading its Bundle the same way.
            bundle.classLoader = HtmlViewActivityArgs::class.java.classLoader
            val __html : String?
            if (bundle.containsKey("html")) {
                __html = bundle.getString("html")
                // Reached when the key exists but its value is null, for example after
                // putString("html", null).
                if (__html == null) {
                    throw IllegalArgumentException("Argument \"html\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"html\" is missing and does not have an android:defaultValue")
            }
            val __title : String?
            if (bundle.containsKey("title")) {
                __title = bundle.getString("title")
                if (__title == null) {
                    throw IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
            }
            return HtmlViewActivityArgs(__html, __title)
        }
    }
}
