/*
 * Posts a comment on a solution to the CRM API, keyed by the solution's id.
 */
package com.telmevia.lms.features.courses.tasks.task.solution

import com.telmevia.lms.api.clients.CrmApi
import com.telmevia.lms.models.crm.course.task.TaskSolution
import com.telmevia.lms.models.crm.course.task.TaskSolutionComment
import com.telmevia.lms.models.crm.requests.TaskSolutionCommentRequest

class ViewTaskSolutionFragmentRepo(
    val crmApi: CrmApi
) {

    /**
     * Suspends until the call finishes and returns the comment list from the API; nothing here
     * catches failures.
     */
    suspend fun addSolutionComment(solution: TaskSolution, comment: String): List<TaskSolutionComment> {
        return crmApi.addSolutionComment(solution.id, TaskSolutionCommentRequest(comment))
    }

}
