// Stand-in for PRDownloader (com.downloader), which no package registry here serves. Own code
// written from the app's callers (App, CourseMainFragment, PercentProgressListener): only the members
// they use. Downloads for real with OkHttp 3 on a background thread; callbacks run on the main thread.
package com.downloader

class Progress(val currentBytes: Long, val totalBytes: Long)

/**
 * Why a download failed: an HTTP status the server answered with, or the connection/file error.
 */
class Error(val responseCode: Int, val cause: Exception?)

interface OnProgressListener {
    fun onProgress(progress: Progress)
}

interface OnDownloadListener {
    fun onDownloadComplete()
    fun onError(error: Error?)
}

fun interface OnStartOrResumeListener {
    fun onStartOrResume()
}

fun interface OnPauseListener {
    fun onPause()
}

fun interface OnCancelListener {
    fun onCancel()
}
