/*
 * Models a lecture section with its availability date as a raw string, its lectures, and its tasks
 * read from published_tasks.
 */
package com.telmevia.lms.models.crm.course.lecture

import com.telmevia.lms.models.crm.course.task.Task
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class LectureSection(
    val id: Long,
    val title: String,
    @SerializedName("available_from") val availableFrom: String,
    val lectures: List<Lecture>,
    @SerializedName("published_tasks") val tasks: List<Task>
) : Serializable {
    /**
     * Mutable and not a constructor parameter; construction through the constructor sets it to
     * true.
     */
    var collapsed = true
}
