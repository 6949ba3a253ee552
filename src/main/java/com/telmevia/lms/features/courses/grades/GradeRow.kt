/*
 * Pairs a task with its score (null when absent) and a display type.
 */
package com.telmevia.lms.features.courses.grades

import com.telmevia.lms.models.crm.course.task.Task
import java.io.Serializable

class GradeRow(val task: Task, val grade: Int?, val type: String) : Serializable
