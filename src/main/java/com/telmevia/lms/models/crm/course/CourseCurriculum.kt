/*
 * Describes a course's structure: its lecture sections and its pre-test and post-test tasks;
 * nothing here renames keys with @SerializedName.
 */
package com.telmevia.lms.models.crm.course

import com.telmevia.lms.models.crm.course.lecture.LectureSection
import com.telmevia.lms.models.crm.course.task.Task

import java.io.Serializable

class CourseCurriculum(
    val sections: List<LectureSection>,
    val preTests: List<Task>,
    val postTests: List<Task>
) : Serializable
