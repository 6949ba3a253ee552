/*
 * Wraps a course's payment list, which Gson reads from the payments key.
 */
package com.telmevia.lms.models.crm.course

import com.telmevia.lms.models.crm.course.payment.Payment
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CoursePayments(@SerializedName("payments") val payments: List<Payment>): Serializable
