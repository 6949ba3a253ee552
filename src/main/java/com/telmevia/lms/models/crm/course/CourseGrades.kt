/*
 * Holds a course's grade data: tasks split into regular, pre-test, post-test and final-grade
 * lists, plus three grade tables keyed by two levels of Long ids.
 */
package com.telmevia.lms.models.crm.course

import com.telmevia.lms.models.crm.course.task.Task
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Gson parses the string keys of each JSON object into Long; grades and finalGrades hold one Int
 * per key pair, while preTestGrades holds a list of Ints per pair.
 */
class CourseGrades(
    @SerializedName("regular_tasks") val regularTasks: List<Task>,
    @SerializedName("pre_test_tasks") val preTestTasks: List<Task>,
    @SerializedName("post_test_tasks") val postTestTasks: List<Task>,
    @SerializedName("final_grade_tasks") val finalGradeTasks: List<Task>,
    @SerializedName("grades") val grades: Map<Long, Map<Long, Int>>,
    @SerializedName("final_grades") val finalGrades: Map<Long, Map<Long, Int>>,
    @SerializedName("pre_test_grades") val preTestGrades: Map<Long, Map<Long, List<Int>>>,
) : Serializable
