/*
 * A sticker with its id, an image string and a display name.
 */
package com.telmevia.lms.models.crm

import java.io.Serializable

class Sticker(
    val id: Long,
    val image: String,
    val name: String
) : Serializable
