package com.telmevia.lms.features.courses.tasks.task.view

import com.telmevia.lms.api.clients.CrmApi
import com.telmevia.lms.models.crm.course.task.Task
import com.telmevia.lms.models.crm.course.task.TaskSolution
import com.telmevia.lms.utils.livedata.BaseRepo

class ViewTaskFragmentRepo(val crmApi: CrmApi) : BaseRepo() {

    /**
     * The user's own solutions for this task, straight from the API; caching is left to the view
     * model.
     */
    suspend fun getTaskSolutions(task: Task): List<TaskSolution> {
        // Any failure is thrown to the caller; the view model turns it into an error Resource.
        return crmApi.getTaskSolutions(task.id)
    }
}
