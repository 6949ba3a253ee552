/*
 * A university entry in which only id, name and shortName are non-null. The short_name and
 * web_link JSON keys map to camelCase properties.
 */
package com.telmevia.lms.models.crm

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RecommendedUniversity(
    val id: Long,
    val name: String,
    @SerializedName("short_name")
    val shortName: String,
    @SerializedName("web_link")
    val webLink: String?,
    val address: String?,
    val country: String?,
    val email: String?,
    val image: String?
) : Serializable
