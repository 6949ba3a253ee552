/*
 * A user account with an id, fullname and username, plus an optional email, names and avatar. The
 * first_name and last_name keys map to camelCase properties.
 */
package com.telmevia.lms.models.crm

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class User(
    val id: Long,
    val fullname: String,
    val email: String?,
    val username: String,
    @SerializedName("first_name")
    val firstName: String?,
    @SerializedName("last_name")
    val lastName: String?,
    val avatar: String?
) : Serializable
