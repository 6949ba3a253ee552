/*
 * Holds an organization's details, storing the raw type code privately and exposing it only as the
 * Type enum.
 */
package com.telmevia.lms.models.crm

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class OrgInfo(
    val id: Long,
    val name: String,
    val logo: String?,
    @SerializedName("type")
    private val typeCode: String?,
    @SerializedName("short_name")
    val shortName: String
) : Serializable {
    /**
     * Recomputed on every access, so a null or unrecognised stored code always yields Courses.
     */
    val type: Type get() = Type.getByCode(typeCode)

    enum class Type(val code: String) {
        School("school"), University("university"), Courses("courses"), CorporateCourses("corporate_courses");

        companion object {
            /**
             * Scans the values twice, once to test whether a match exists and once to return it.
             * For example, "school" gives School, while null or "college" gives Courses.
             */
            fun getByCode(code: String?): Type {
                if (values().any { it.code == code })
                    return values().first { it.code == code }
                return Courses
            }
        }
    }
}
