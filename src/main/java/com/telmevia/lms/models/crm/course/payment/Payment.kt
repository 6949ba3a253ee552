/*
 * Holds one payment as parsed by Gson, and can be passed around as Serializable.
 */
package com.telmevia.lms.models.crm.course.payment

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * type is nullable, so a payment without a method is allowed.
 */
class Payment(val id: Long,
              val amount: String,
              @SerializedName("datetime") val date: String,
              @SerializedName("payment_method") val type: String?) : Serializable
