@file:JvmName("PostSolutionFragmentKt")

package com.telmevia.lms.features.courses.tasks.task.solution.post

/**
 * Request code for the file-picker result; it must differ from other request codes handled by the
 * same screen.
 */
const val PICK_FILE = 2
