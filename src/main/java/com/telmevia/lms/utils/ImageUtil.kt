/*
 * Makes relative paths absolute by prefixing the current server's base URL. Paths starting with
 * "http" or "https" pass through unchanged.
 */
package com.telmevia.lms.utils

import com.telmevia.lms.App

object ImageUtil {
    fun makeFullUrlFor(path: String): String {
        var fullPath = path
        if (!fullPath.startsWith("http")) {
            fullPath = App.authPrefs.currentServer!!.baseUrl + fullPath
        }

        return fullPath
    }
}
