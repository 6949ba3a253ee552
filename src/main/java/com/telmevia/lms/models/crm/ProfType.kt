/*
 * A profession type whose title, description and professions are all plain strings.
 */
package com.telmevia.lms.models.crm

class ProfType(
    val title: String,
    val description: String,
    val professions: String
)
