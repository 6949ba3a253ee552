/*
 * Retrofit form posts to one token endpoint: a password grant and a refresh grant, each parsed
 * into an OauthToken.
 */
package com.telmevia.lms.api.clients

import com.telmevia.lms.models.auth.OauthToken
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface AuthApi {
    @FormUrlEncoded
    @POST("/api/oauth/token/")
    suspend fun authenticate(@Field("username") username: String, @Field("password") password: String, @Field("grant_type") grantType: String = "password"): OauthToken

    /**
     * Same path as authenticate; only the grant_type field tells the server which grant to run.
     */
    @FormUrlEncoded
    @POST("/api/oauth/token/")
    suspend fun refreshToken(
        @Field("refresh_token") refreshToken: String,
        @Field("grant_type") grantType: String = "refresh_token"
    ): OauthToken

}
