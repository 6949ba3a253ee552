package com.telmevia.lms.models.util

/**
 * A downloaded (or downloading) lecture file: downloadId is set while PRDownloader runs.
 */
class SavedFileInfo(
    val fileName: String,
    var downloadId: Int?,
    var downloaded: Boolean
)
