/*
 * Holds the token set returned by an OAuth token request. Gson fills each camelCase property from
 * its snake_case JSON key through field-level annotations, and Serializable lets the whole object
 * be passed through Java serialization.
 */
package com.telmevia.lms.models.auth

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class OauthToken(

    @field:SerializedName("access_token")
    val accessToken: String,

    @field:SerializedName("refresh_token")
    val refreshToken: String,

    @field:SerializedName("scope")
    val scope: String,

    @field:SerializedName("expires_in")
    val expiresIn: Long,

    @field:SerializedName("token_type")
    val tokenType: String
) : Serializable {
    override fun toString(): String {
        return "OauthToken(accessToken=$accessToken, refreshToken=$refreshToken, scope=$scope, expiresIn=$expiresIn, tokenType=$tokenType)"
    }
}
