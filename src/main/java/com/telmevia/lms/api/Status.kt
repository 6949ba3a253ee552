/*
 * The three states a Resource reports, each set by its matching factory.
 */
package com.telmevia.lms.api

enum class Status {
    SUCCESS,
    ERROR,
    LOADING
}
