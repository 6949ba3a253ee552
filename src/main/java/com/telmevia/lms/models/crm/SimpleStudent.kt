/*
 * A minimal student reference holding an id, a name and an avatar.
 */
package com.telmevia.lms.models.crm

import java.io.Serializable

class SimpleStudent(
    val id: Long,
    val name: String,
    val avatar: String
) : Serializable {
    /**
     * Gives only the name when the object is turned into text.
     */
    override fun toString(): String {
        return name
    }
}
