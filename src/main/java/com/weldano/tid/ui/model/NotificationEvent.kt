/*
 * Carries a notification's type plus optional push id, state and badge count.
 */
package com.weldano.tid.ui.model

import com.weldano.tid.fcm.NotificationType

data class NotificationEvent(
    val notificationType: NotificationType,
    var pushId: String? = null,
    var state: String? = null,
    var badgeCount: Int = 0
)
