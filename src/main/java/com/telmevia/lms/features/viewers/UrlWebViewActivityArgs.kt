/*
 * Converts the activity's two required string arguments, title and url, to and from a Bundle.
 * fromBundle validates title first, then url. A missing key or a null value throws
 * IllegalArgumentException naming that argument, so only the first failure is reported.
 */
package com.telmevia.lms.features.viewers

import android.os.Bundle
import androidx.navigation.NavArgs

data class UrlWebViewActivityArgs(
    val title: String,
    val url: String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // These key names must match the ones fromBundle reads. The activity's navArgs delegate
        // builds its arguments from the same keys.
        result.putString("title", this.title)
        result.putString("url", this.url)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): UrlWebViewActivityArgs {
            bundle.classLoader = UrlWebViewActivityArgs::class.java.classLoader
            val __title : String?
            if (bundle.containsKey("title")) {
                __title = bundle.getString("title")
                if (__title == null) {
                    throw IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
            }
            // url is checked only after title passes, so a Bundle lacking both fails with the
            // title message.
            val __url : String?
            if (bundle.containsKey("url")) {
                __url = bundle.getString("url")
                // Reached when the key exists but holds null, which differs from a missing key.
                if (__url == null) {
                    throw IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"url\" is missing and does not have an android:defaultValue")
            }
            return UrlWebViewActivityArgs(__title, __url)
        }
    }
}
