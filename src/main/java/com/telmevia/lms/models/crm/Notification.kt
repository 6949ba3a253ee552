/*
 * Holds one notification read by Gson. Its read flag is the only var, so it can be changed after
 * loading.
 */
package com.telmevia.lms.models.crm

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Notification(
    val id: Long,
    val title: String,
    val text: String,
    val link: String?,
    val severity: String,
    var read: Boolean,
    @SerializedName("created_date")
    val createdDate: String?
) : Serializable
