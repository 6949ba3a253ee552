/*
 * Holds one server entry read by Gson, with the base_url and api_key keys mapped onto camelCase
 * properties.
 */
package com.telmevia.lms.models.crm

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AppServer(
    val id: Long,
    val name: String,
    @SerializedName("base_url")
    val baseUrl: String,
    @SerializedName("api_key")
    val apiKey: String,
) : Serializable
