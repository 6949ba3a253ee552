/*
 * Creates the four preference stores and prepares ApiBuilder with the content resolver during
 * onCreate, then initializes PRDownloader. The companion holds the stores as lateinit statics, so
 * reading one before onCreate has run throws.
 */
package com.telmevia.lms

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.telmevia.lms.api.ApiBuilder
import com.telmevia.lms.cache.AuthPrefs
import com.telmevia.lms.cache.CoursePrefs
import com.telmevia.lms.cache.FilePrefs
import com.telmevia.lms.cache.MainPrefs
import com.downloader.PRDownloader
import com.downloader.PRDownloaderConfig

class App : Application() {

    companion object {
        lateinit var authPrefs: AuthPrefs
        lateinit var coursePrefs: CoursePrefs
        lateinit var mainPrefs: MainPrefs
        lateinit var filePrefs: FilePrefs
        /**
         * Starts as true, so networkAvailable reports true until this value is replaced.
         */
        var networkAvailableLiveData: LiveData<Boolean> = MutableLiveData(true)

        /**
         * Touches all four stores, so it must only run after onCreate has assigned each of them.
         */
        fun clearAllCache() {
            authPrefs.clearAll()
            coursePrefs.clearAll()
            mainPrefs.clearAll()
            filePrefs.clearAll()
        }

        /**
         * A null value compares unequal to true, so it counts as unavailable.
         */
        fun networkAvailable() = networkAvailableLiveData.value == true
    }

    override fun onCreate() {
        super.onCreate()
        authPrefs = AuthPrefs(this)
        coursePrefs = CoursePrefs(this)
        mainPrefs = MainPrefs(this)
        filePrefs = FilePrefs(this)
        ApiBuilder.prepare(contentResolver)

        val config = PRDownloaderConfig.newBuilder()
            .setReadTimeout(30_000)
            .setConnectTimeout(30_000)
            .build()
        PRDownloader.initialize(applicationContext, config)
    }
}
