package com.telmevia.lms.network

import com.downloader.OnProgressListener
import com.downloader.Progress

/**
 * Turns PRDownloader's byte counts into whole percents (0 while the total size is unknown).
 */
abstract class PercentProgressListener : OnProgressListener {
    override fun onProgress(progress: Progress) {
        // Long math, truncated: 512 of 2048 bytes gives 25; 2047 of 2048 gives 99.
        onProgress(if (progress.totalBytes > 0) (progress.currentBytes * 100 / progress.totalBytes).toInt() else 0)
    }

    abstract fun onProgress(percents: Int)
}
