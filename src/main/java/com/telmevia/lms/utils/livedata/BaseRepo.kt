package com.telmevia.lms.utils.livedata

import com.telmevia.lms.R
import com.telmevia.lms.api.Resource
import com.telmevia.lms.api.Status
import com.telmevia.lms.api.parseErrorBody
import com.telmevia.lms.models.util.TimestampedData
import retrofit2.HttpException
import java.io.IOException

/**
 * Shared loading steps of the repos: cache first, then the API, with errors turned into Resources.
 */
open class BaseRepo {

    /**
     * Success with the cached data whether or not it has expired; loading when nothing is cached.
     */
    fun <T> loadFromCacheOrLoading(cache: TimestampedData<out T?>): Resource<T> {
        val data = cache.data
        return if (data != null) Resource.success(data) else Resource.loading()
    }

    /**
     * onLoaded runs (e.g. to cache the result) before the success is returned. Some repo calls
     * may answer null, which is handed on as is.
     */
    suspend fun <T> loadFromApi(call: suspend () -> T?, onLoaded: (T?) -> Unit): Resource<T> {
        return try {
            val data = call()
            // onLoaded runs inside the try, so if it throws, a successful call still yields an
            // error Resource.
            onLoaded(data)
            Resource(Status.SUCCESS, data)
        } catch (e: Exception) {
            getErrorMessage(e)
        }
    }

    /**
     * The server's detail text is shown as is, falling back to unknown_error when it is absent;
     * any IOException, such as no connection, maps to network_error.
     */
    fun <T> getErrorMessage(e: Exception): Resource<T> = when (e) {
        is HttpException -> e.parseErrorBody().detail?.let { Resource.error<T>(it) }
            ?: Resource.error(R.string.unknown_error)
        is IOException -> Resource.error(R.string.network_error)
        else -> Resource.error(R.string.unknown_error)
    }
}
