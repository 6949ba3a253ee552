/*
 * Caches course, project, task and point data in a Krate preference store named CoursePrefs, each
 * value wrapped in TimestampedData with a save date and usually an expiry. The list properties are
 * persisted whole through gsonPref. Per-id details are instead kept in maps from an id to a
 * TimestampedData holding that object's JSON string. The save methods serialize with Gson and
 * stamp the current time, and the get methods look the id up and parse the string back to its
 * type. Every change builds a new map or list and assigns it, because assignment is what makes the
 * delegate write the value back.
 */
package com.telmevia.lms.cache

import android.content.Context
import com.telmevia.lms.models.crm.Point
import com.telmevia.lms.models.crm.Project
import com.telmevia.lms.models.crm.ProjectAttachment
import com.telmevia.lms.models.crm.course.AcademicYearCourses
import com.telmevia.lms.models.crm.course.Course
import com.telmevia.lms.models.crm.course.CourseBooks
import com.telmevia.lms.models.crm.course.CourseCurriculum
import com.telmevia.lms.models.crm.course.CourseGrades
import com.telmevia.lms.models.crm.course.CoursePayments
import com.telmevia.lms.models.crm.course.task.Task
import com.telmevia.lms.models.crm.course.task.TaskSolution
import com.telmevia.lms.models.util.TimestampedData
import com.telmevia.lms.models.util.hours
import com.telmevia.lms.models.util.minutes
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import hu.autsoft.krate.SimpleKrate
import hu.autsoft.krate.gson.gsonPref
import java.util.Date

/**
 * Each delegated property reads and writes one preference key in the CoursePrefs file, so changing
 * a key string leaves any value stored under the old key untouched.
 */
class CoursePrefs(context: Context) : SimpleKrate(context, "CoursePrefs") {

    var projects by gsonPref("projects", TimestampedData<List<Project>>())
    var homeWorks by gsonPref("homeWorks", TimestampedData<List<Task>>())
    var courses by gsonPref("courses", TimestampedData<List<Course>>())
    var coursesByPeriods by gsonPref("courses_by_periods", TimestampedData<List<AcademicYearCourses>>())

    // Per-id caches; each entry holds the JSON of the cached object
    var courseCurriculum by gsonPref("courseCurriculum", mapOf<Long, TimestampedData<String>>())
    var courseBooks by gsonPref("courseBooks", mapOf<Long, TimestampedData<String>>())
    var courseGrades by gsonPref("courseGrades", mapOf<Long, TimestampedData<String>>())
    var coursePayments by gsonPref("coursePayments", mapOf<Long, TimestampedData<String>>())
    var projectAttachments by gsonPref("projectAttachments", mapOf<Long, TimestampedData<String>>())
    var taskSolutions by gsonPref("taskSolutions", mapOf<Long, TimestampedData<String>>())
    var points by gsonPref("points", TimestampedData<List<Point>>())

    /**
     * Resets all eleven properties to an empty TimestampedData or an empty map. Each assignment
     * writes its own key separately.
     */
    fun clearAll() {
        courses = TimestampedData()
        coursesByPeriods = TimestampedData()
        projects = TimestampedData()
        homeWorks = TimestampedData()
        courseCurriculum = mapOf()
        courseBooks = mapOf()
        courseGrades = mapOf()
        coursePayments = mapOf()
        projectAttachments = mapOf()
        taskSolutions = mapOf()
        points = TimestampedData()
    }

    /**
     * Removes only the curriculum entry for this course, while its cached books, grades and
     * payments stay. Removing an id that is not present still reassigns an equal copy.
     */
    fun clearCourseDetails(course: Course) {
        courseCurriculum = courseCurriculum.toMutableMap().also { it.remove(course.id) }
    }

    /**
     * Same copy-edit-reassign pattern as clearCourseDetails, keyed by the project id.
     */
    fun clearProjectAttachments(project: Project) {
        projectAttachments = projectAttachments.toMutableMap().also { it.remove(project.id) }
    }

    /**
     * Rebuilds the project list without any entry whose id matches, and stamps it with the current
     * date. It sets expiresIn to 0 minutes instead of keeping the previous expiry.
     */
    fun deleteProject(project: Project) {
        projects = TimestampedData(
            data = projects.data!!.toMutableList().also { it.removeIf { p -> p.id == project.id } },
            date = Date(),
            expiresIn = 0.minutes
        )
    }

    /**
     * Looks up the JSON stored for the course id. On a hit it parses it as CourseBooks and copies
     * the stored date and expiresIn across; on a miss it returns a fresh TimestampedData. The
     * getters below repeat this for curriculum, grades, payments, attachments and solutions.
     */
    fun getCourseBooks(course: Course): TimestampedData<CourseBooks?> {
        val dataStr = courseBooks.getOrDefault(course.id, TimestampedData())
        if (dataStr.data != null)
            return TimestampedData(
                data = Gson().fromJson(dataStr.data, CourseBooks::class.java),
                date = dataStr.date,
                expiresIn = dataStr.expiresIn
            )
        return TimestampedData()
    }

    fun getCourseDetails(course: Course): TimestampedData<CourseCurriculum?> {
        val detailsStr = courseCurriculum.getOrDefault(course.id, TimestampedData())
        if (detailsStr.data != null)
            return TimestampedData(
                data = Gson().fromJson(detailsStr.data, CourseCurriculum::class.java),
                date = detailsStr.date,
                expiresIn = detailsStr.expiresIn
            )
        return TimestampedData()
    }

    fun getCourseGrades(course: Course): TimestampedData<CourseGrades?> {
        val gradesStr = courseGrades.getOrDefault(course.id, TimestampedData())
        if (gradesStr.data != null)
            return TimestampedData(
                data = Gson().fromJson(gradesStr.data, CourseGrades::class.java),
                date = gradesStr.date,
                expiresIn = gradesStr.expiresIn
            )
        return TimestampedData()
    }

    fun getCoursePayments(course: Course): TimestampedData<CoursePayments?> {
        val coursePaymentsStr = coursePayments.getOrDefault(course.id, TimestampedData())
        if (coursePaymentsStr.data != null)
            return TimestampedData(
                data = Gson().fromJson(coursePaymentsStr.data, CoursePayments::class.java),
                date = coursePaymentsStr.date,
                expiresIn = coursePaymentsStr.expiresIn
            )
        return TimestampedData()
    }

    /**
     * Searches only the cached projects list and returns null when no project has that id.
     */
    fun getProject(id: Long): Project? {
        return projects.data!!.find { it.id == id }
    }

    /**
     * List results are parsed with a TypeToken so Gson knows the element type; a plain List class
     * would give elements that are generic maps rather than ProjectAttachment objects.
     */
    fun getProjectAttachments(project: Project): TimestampedData<List<ProjectAttachment>?> {
        val attachmentsStr = projectAttachments.getOrDefault(project.id, TimestampedData())
        if (attachmentsStr.data != null)
            return TimestampedData(
                data = Gson().fromJson(attachmentsStr.data, object :TypeToken<List<ProjectAttachment>>(){}.type),
                date = attachmentsStr.date,
                expiresIn = attachmentsStr.expiresIn
            )
        return TimestampedData()
    }

    fun getTaskSolutions(task: Task): TimestampedData<List<TaskSolution>?> {
        val solutionsStr = taskSolutions.getOrDefault(task.id, TimestampedData())
        if (solutionsStr.data != null)
            return TimestampedData(
                data = Gson().fromJson(solutionsStr.data, object :TypeToken<List<TaskSolution>>(){}.type),
                date = solutionsStr.date,
                expiresIn = solutionsStr.expiresIn
            )
        return TimestampedData()
    }

    /**
     * Stores the books as JSON under the course id with the current date and a 3 hour expiry.
     * Curriculum, grades and payments below use 1 hour, and task solutions use 15 minutes.
     */
    fun saveCourseBooks(course: Course, books: CourseBooks) {
        courseBooks = courseBooks.toMutableMap().also {
            it[course.id] = TimestampedData(
                data = Gson().toJson(books),
                date = Date(),
                expiresIn = 3.hours
            )
        }
    }

    fun saveCourseDetails(course: Course, curriculum: CourseCurriculum) {
        courseCurriculum = courseCurriculum.toMutableMap().also {
            it[course.id] = TimestampedData(
                data = Gson().toJson(curriculum),
                date = Date(),
                expiresIn = 1.hours
            )
        }
    }

    fun saveCourseGrades(course: Course, grades: CourseGrades) {
        courseGrades = courseGrades.toMutableMap().also {
            it[course.id] = TimestampedData(
                data = Gson().toJson(grades),
                date = Date(),
                expiresIn = 1.hours
            )
        }
    }

    fun saveCoursePayments(course: Course, payments: CoursePayments) {
        coursePayments = coursePayments.toMutableMap().also {
            it[course.id] = TimestampedData(
                data = Gson().toJson(payments),
                date = Date(),
                expiresIn = 1.hours
            )
        }
    }

    /**
     * Unlike the other savers this passes no expiresIn, so the entry gets whatever default the
     * TimestampedData constructor supplies.
     */
    fun saveProjectAttachments(project: Project, attachments: List<ProjectAttachment>) {
        projectAttachments = projectAttachments.toMutableMap().also {
            it[project.id] = TimestampedData(
                data = Gson().toJson(attachments),
                date = Date()
            )
        }
    }

    /**
     * Keyed by task id, so solutions for different tasks are cached and expire independently.
     */
    fun saveTaskSolutions(task: Task, solutions: List<TaskSolution>) {
        taskSolutions = taskSolutions.toMutableMap().also {
            it[task.id] = TimestampedData(
                data = Gson().toJson(solutions),
                date = Date(),
                expiresIn = 15.minutes
            )
        }
    }

    /**
     * Overwrites the list slot whose id matches project.id in a copied list and restamps the list
     * with the current date. expiresIn is not passed, so the constructor default replaces the
     * previous value.
     */
    fun updateProject(project: Project) {
        projects = TimestampedData(
            data = projects.data!!.toMutableList().also { list ->
                list[list.indexOfFirst { it.id == project.id }] = project
            },
            date = Date()
        )
    }

}
