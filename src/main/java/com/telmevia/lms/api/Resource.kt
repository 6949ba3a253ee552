/*
 * Carries a Status with optional data and an error message given either as text or as a string
 * resource. Each factory fills only the fields its state needs.
 */
package com.telmevia.lms.api

import android.content.Context
import androidx.annotation.StringRes
import com.telmevia.lms.R

/**
 * A generic class that holds a value with its loading status.
 */
class Resource<T>(val status: Status, val data: T? = null, val message: String? = null, @StringRes var mesageRes: Int? = null) {
    fun getMessage(context: Context): String {
        // Prefers message, then mesageRes, then R.string.unknown_error. For example, error("x")
        // yields "x", and loading() yields the unknown-error text.
        return message ?: context.getString(mesageRes ?: R.string.unknown_error)
    }

    companion object {

        fun <T> success(data: T): Resource<T> {
            return Resource(Status.SUCCESS, data)
        }

        fun <T> loading(): Resource<T> {
            return Resource(Status.LOADING)
        }

        fun <T> error(@StringRes messageRes: Int): Resource<T> {
            return Resource(Status.ERROR, mesageRes = messageRes)
        }

        fun <T> error(message: String): Resource<T> {
            return Resource(Status.ERROR, message = message)
        }

    }

}
