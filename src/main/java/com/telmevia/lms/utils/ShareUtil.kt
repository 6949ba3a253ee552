package com.telmevia.lms.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Sharing goes through a chooser; viewing opens the file in the app that handles its type. Content
 * URIs from the FileProvider are handed over with read permission.
 */
object ShareUtil {
    fun shareText(context: Context, text: String) {
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, text)
        // A null title leaves the chooser heading to the system.
        context.startActivity(Intent.createChooser(intent, null))
    }

    fun viewFileUri(context: Context, uri: Uri) {
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, context.contentResolver.getType(uri))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(intent)
    }

    fun shareFileUri(context: Context, uri: Uri) {
        val intent = Intent(Intent.ACTION_SEND)
            .setType(context.contentResolver.getType(uri))
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(Intent.createChooser(intent, null))
    }
}
