/*
 * Names the bus events, and each constant's name is used as the broadcast action string.
 */
package com.telmevia.lms.eventbus

enum class CrmEvent {
    OrgLoaded,
}
