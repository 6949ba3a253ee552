/*
 * Parses a Retrofit HTTP error's JSON body into ErrorBody; if reading or parsing fails, the
 * exception's message becomes the ErrorBody instead.
 */
package com.telmevia.lms.api

import com.telmevia.lms.models.util.ErrorBody
import com.google.gson.Gson
import retrofit2.HttpException

fun HttpException.parseErrorBody(): ErrorBody {
    return try {
        Gson().fromJson(response()!!.errorBody()!!.string(), ErrorBody::class.java)
    } catch (e: Exception) {
        ErrorBody(e.localizedMessage ?: e.toString())
    }
}
