package com.telmevia.lms.models.crm.requests

/**
 * Serializes as {"name": ...}; used for both create and update.
 */
class CreateProjectRequest(
    val name: String
)
