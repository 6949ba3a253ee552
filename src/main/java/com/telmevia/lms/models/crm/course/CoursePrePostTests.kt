/*
 * Carries a course's pre-test and post-test tasks, read from the snake_case keys pre_tests and
 * post_tests.
 */
package com.telmevia.lms.models.crm.course

import com.telmevia.lms.models.crm.course.task.Task
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CoursePrePostTests(
    @SerializedName("pre_tests") val preTests: List<Task>,
    @SerializedName("post_tests") val postTests: List<Task>): Serializable
