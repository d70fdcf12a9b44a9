package com.`is`.android.data.user.model

/**
 * Count of unread notifications as used by the app, detached from the Gson response type.
 */
data class UnreadNotificationCount(val count: Int)
