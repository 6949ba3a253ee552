/*
 * Wraps a single life purpose, serialized under the life_purpose JSON key.
 */
package com.telmevia.lms.models.crm

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class StudentAimRequest(
    @SerializedName("life_purpose")
    val lifePurpose: String
) : Serializable
