@file:JvmName("TasksSectionAdapterKt")

package com.telmevia.lms.features.courses.tasks.adapter

/**
 * View type ids for TasksSectionAdapter; the two values must differ.
 */
const val SectionHeader = 1
const val Tasks = 2
