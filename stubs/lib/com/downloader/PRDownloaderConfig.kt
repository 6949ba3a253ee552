// Stand-in for PRDownloader (com.downloader), which no package registry here serves. Own code
// written from the app's callers (App, CourseMainFragment, PercentProgressListener): only the members
// they use. Downloads for real with OkHttp 3 on a background thread; callbacks run on the main thread.
package com.downloader

/**
 * Timeouts in milliseconds.
 */
class PRDownloaderConfig private constructor(val readTimeout: Int, val connectTimeout: Int) {

    class Builder {
        private var readTimeout = 20_000
        private var connectTimeout = 20_000

        fun setReadTimeout(readTimeout: Int) = apply { this.readTimeout = readTimeout }
        fun setConnectTimeout(connectTimeout: Int) = apply { this.connectTimeout = connectTimeout }
        fun build() = PRDownloaderConfig(readTimeout, connectTimeout)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}
