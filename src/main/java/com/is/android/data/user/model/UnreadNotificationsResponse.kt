package com.`is`.android.data.user.model

import com.google.gson.annotations.SerializedName

/**
 * Gson response body; the "count" field maps to count and defaults to 0 when absent.
 */
data class UnreadNotificationsResponse(
    @SerializedName("count")
    val count: Int
)

/**
 * Maps the network response to the app model, copying count as is.
 */
fun UnreadNotificationsResponse.toUnreadNotifications(): UnreadNotificationCount {
    return UnreadNotificationCount(count)
}
