package com.telmevia.lms.models.crm.requests

/**
 * Serializes as {"comment": ...}.
 */
class TaskSolutionCommentRequest(
    val comment: String
)
