@file:JvmName("UnreadNotificationsResponseKt")

package com.`is`.android.data.user.model

/**
 * Maps the network response to the app model, copying count as is.
 */
fun UnreadNotificationsResponse.toUnreadNotifications(): UnreadNotificationCount {
    return UnreadNotificationCount(count)
}
