// Stand-in for PRDownloader (com.downloader), which no package registry here serves. Own code
// written from the app's callers (App, CourseMainFragment, PercentProgressListener): only the members
// they use. Downloads for real with OkHttp 3 on a background thread; callbacks run on the main thread.
package com.downloader

import android.content.Context
import okhttp3.OkHttpClient
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

object PRDownloader {
    internal var client = OkHttpClient()
    internal val executor = Executors.newCachedThreadPool()
    internal val nextId = AtomicInteger(1)

    @JvmStatic
    fun initialize(context: Context, config: PRDownloaderConfig) {
        client = OkHttpClient.Builder()
            .readTimeout(config.readTimeout.toLong(), TimeUnit.MILLISECONDS)
            .connectTimeout(config.connectTimeout.toLong(), TimeUnit.MILLISECONDS)
            .build()
    }

    /**
     * Saves url to dirPath/fileName once the built request is started.
     */
    @JvmStatic
    fun download(url: String, dirPath: String, fileName: String) = DownloadRequestBuilder(url, dirPath, fileName)
}

class DownloadRequestBuilder internal constructor(
    private val url: String,
    private val dirPath: String,
    private val fileName: String
) {
    fun build() = DownloadRequest(url, dirPath, fileName)
}
