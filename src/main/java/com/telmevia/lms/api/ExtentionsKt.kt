@file:JvmName("ExtentionsKt")

package com.telmevia.lms.api

import com.telmevia.lms.models.util.ErrorBody
import com.google.gson.Gson
import retrofit2.HttpException

fun retrofit2.HttpException.parseErrorBody(): ErrorBody {
    // Any failure, including a missing response or body or bad JSON, becomes an ErrorBody holding
    // the exception's message.
    return try {
        val errorBodyStr = response()!!.errorBody()!!.string()
        Gson().fromJson(errorBodyStr, ErrorBody::class.java)
    } catch (x: Exception) {
        ErrorBody(x.localizedMessage ?: x.toString())
    }
}
