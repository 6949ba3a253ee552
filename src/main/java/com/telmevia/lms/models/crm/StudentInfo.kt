/*
 * Full student profile read from JSON: names, contacts, life purpose, points, an optional selected
 * RecommendedUniversity, a sticker list and optional StudentDetails. Only id, fullname, firstName
 * and stickers are non-null, and SerializedName maps the snake_case keys onto camelCase
 * properties.
 */
package com.telmevia.lms.models.crm

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class StudentInfo(
    val id: Long,
    val fullname: String,
    @SerializedName("first_name")
    val firstName: String,
    @SerializedName("last_name")
    val lastName: String?,
    @SerializedName("middle_name")
    val middleName: String?,
    @SerializedName("life_purpose")
    val lifePurpose: String?,
    val avatar: String?,
    val phone: String?,
    val email: String?,
    @SerializedName("birth_date")
    val birthDate: String?,
    @SerializedName("selected_university")
    val selectedUniversity: RecommendedUniversity?,
    val stickers: List<Sticker>,
    val details: StudentDetails?,
    val points: Int?
) : Serializable
