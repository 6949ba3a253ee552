/*
 * Forwards a solution upload to CrmApi and returns the TaskSolution from the API. Of the task,
 * only its id is sent, along with the comment body and the optional file name and part.
 */
package com.telmevia.lms.features.courses.tasks.task.solution.post

import com.telmevia.lms.api.clients.CrmApi
import com.telmevia.lms.models.crm.course.task.Task
import com.telmevia.lms.models.crm.course.task.TaskSolution
import okhttp3.MultipartBody
import okhttp3.RequestBody

class PostSolutionFragmentRepo(val crmApi: CrmApi) {

    suspend fun postSolution(
        task: Task, comment: RequestBody,
        fileName: String?, file: MultipartBody.Part?
    ): TaskSolution {
        return crmApi.postSolution(
            task.id,
            comment,
            fileName,
            file
        )
    }

}
