// Stand-in for PRDownloader (com.downloader), which no package registry here serves. Own code
// written from the app's callers (App, CourseMainFragment, PercentProgressListener): only the members
// they use. Downloads for real with OkHttp 3 on a background thread; callbacks run on the main thread.
package com.downloader

import android.os.Handler
import android.os.Looper
import okhttp3.Request
import java.io.File

class DownloadRequest internal constructor(
    private val url: String,
    private val dirPath: String,
    private val fileName: String
) {
    private var onStartOrResumeListener: OnStartOrResumeListener? = null
    private var onProgressListener: OnProgressListener? = null
    private val mainThread = Handler(Looper.getMainLooper())

    fun setOnStartOrResumeListener(listener: OnStartOrResumeListener) = apply { onStartOrResumeListener = listener }

    // This stand-in never pauses or cancels a download, so these listeners are never called.
    fun setOnPauseListener(listener: OnPauseListener) = this
    fun setOnCancelListener(listener: OnCancelListener) = this

    fun setOnProgressListener(listener: OnProgressListener) = apply { onProgressListener = listener }

    /**
     * Starts the download in the background and returns its id at once.
     */
    fun start(listener: OnDownloadListener): Int {
        val id = PRDownloader.nextId.getAndIncrement()
        PRDownloader.executor.execute {
            mainThread.post { onStartOrResumeListener?.onStartOrResume() }
            try {
                PRDownloader.client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    val body = response.body()
                    if (!response.isSuccessful || body == null) {
                        mainThread.post { listener.onError(Error(response.code(), null)) }
                        return@execute
                    }
                    val total = body.contentLength()
                    var current = 0L
                    File(dirPath).mkdirs()
                    File(dirPath, fileName).outputStream().use { out ->
                        val input = body.byteStream()
                        val buffer = ByteArray(8192)
                        while (true) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            out.write(buffer, 0, read)
                            current += read
                            val progress = Progress(current, total)
                            mainThread.post { onProgressListener?.onProgress(progress) }
                        }
                    }
                }
                mainThread.post { listener.onDownloadComplete() }
            } catch (e: Exception) {
                mainThread.post { listener.onError(Error(0, e)) }
            }
        }
        return id
    }
}
