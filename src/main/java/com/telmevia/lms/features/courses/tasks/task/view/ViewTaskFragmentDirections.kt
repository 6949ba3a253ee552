/*
 * Builds the three actions leaving the task screen as NavDirections data classes. Each one's
 * getActionId names its nav graph action, and getArguments builds a fresh Bundle from its fields.
 * Every argument is an object, put in as Parcelable when its declared class implements that and as
 * Serializable otherwise; a class with neither makes getArguments throw
 * UnsupportedOperationException. TakeQuiz and PostSolution build identical Bundles and differ only
 * in their action id.
 */
package com.telmevia.lms.features.courses.tasks.task.view

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.telmevia.lms.R
import com.telmevia.lms.models.crm.course.task.Task
import com.telmevia.lms.models.crm.course.task.TaskSolution
import java.io.Serializable

/**
 * Navigation actions from the task screen: take the quiz, post a solution, open one solution.
 */
class ViewTaskFragmentDirections {

    companion object {

        /**
         * Only the task is passed; the quiz screen gets nothing else from here.
         */
        fun takeQuiz(task: Task): NavDirections =
            TakeQuiz(task)

        /**
         * Same single "task" argument as takeQuiz, sent to a different action.
         */
        fun postSolution(task: Task): NavDirections =
            PostSolution(task)

        /**
         * The solution comes first, then the task it belongs to, matching the data class fields.
         */
        fun openSolution(solution: TaskSolution, task: Task): NavDirections =
            OpenSolution(solution, task)
    }

    data class TakeQuiz(val task: Task) : NavDirections {
        override fun getActionId(): Int = R.id.takeQuiz
        override fun getArguments(): Bundle =
            Bundle().apply {
                when {
                    Parcelable::class.java.isAssignableFrom(Task::class.java) ->
                        putParcelable("task", task as Parcelable)
                    // Serializable is the fallback, used only when Task is not Parcelable.
                    Serializable::class.java.isAssignableFrom(Task::class.java) ->
                        putSerializable("task", task as Serializable)
                    else -> throw UnsupportedOperationException(Task::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            }
    }

    data class PostSolution(val task: Task) : NavDirections {
        override fun getActionId(): Int = R.id.postSolution
        override fun getArguments(): Bundle =
            Bundle().apply {
                when {
                    Parcelable::class.java.isAssignableFrom(Task::class.java) ->
                        putParcelable("task", task as Parcelable)
                    Serializable::class.java.isAssignableFrom(Task::class.java) ->
                        putSerializable("task", task as Serializable)
                    else -> throw UnsupportedOperationException(Task::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            }
    }

    /**
     * Carries the chosen solution under "solution" and its task under "task".
     */
    data class OpenSolution(val solution: TaskSolution, val task: Task) : NavDirections {
        override fun getActionId(): Int = R.id.openSolution
        override fun getArguments(): Bundle =
            Bundle().apply {
                // The solution is packed before the task; the two checks are independent, so each
                // type may use either interface.
                when {
                    Parcelable::class.java.isAssignableFrom(TaskSolution::class.java) ->
                        putParcelable("solution", solution as Parcelable)
                    Serializable::class.java.isAssignableFrom(TaskSolution::class.java) ->
                        putSerializable("solution", solution as Serializable)
                    else -> throw UnsupportedOperationException(TaskSolution::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                when {
                    // The same "task" key as the other two actions, so the target screens read the
                    // task the same way.
                    Parcelable::class.java.isAssignableFrom(Task::class.java) ->
                        putParcelable("task", task as Parcelable)
                    Serializable::class.java.isAssignableFrom(Task::class.java) ->
                        putSerializable("task", task as Serializable)
                    else -> throw UnsupportedOperationException(Task::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            }
    }
}
