/*
 * Thin wrapper over CrmApi for the notifications screen. Both suspend calls pass the API result,
 * which may be null, straight through.
 */
package com.telmevia.lms.features.notifications

import com.telmevia.lms.api.clients.CrmApi
import com.telmevia.lms.models.crm.Notification
import com.telmevia.lms.utils.livedata.BaseRepo

class NotificationsFragmentRepo(val crmApi: CrmApi) : BaseRepo() {
    suspend fun getNotifications(): List<Notification>? {
        return crmApi.getNotifications()
    }

    suspend fun markAsRead(notification: Notification): Notification? {
        return crmApi.markNotificationAsRead(notification.id)
    }
}
