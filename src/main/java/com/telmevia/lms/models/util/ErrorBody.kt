package com.telmevia.lms.models.util

/**
 * The JSON body the server sends with an HTTP error, e.g. {"detail": "Not found."}.
 */
class ErrorBody(val detail: String?)
