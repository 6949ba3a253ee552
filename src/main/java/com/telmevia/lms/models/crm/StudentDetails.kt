/*
 * Extra student details; profTestDescription is mutable and may be null.
 */
package com.telmevia.lms.models.crm

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class StudentDetails(
    @SerializedName("prof_test_description")
    var profTestDescription: String?
) : Serializable
