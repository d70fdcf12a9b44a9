package com.`is`.android.data.user

import com.calberio.sdk.result.Result
import com.calberio.sdk.result.safeApiCall
import com.`is`.android.data.remote.InstantCoreV1Service
import com.`is`.android.data.user.model.UnreadNotificationCount
import com.`is`.android.data.user.model.toUnreadNotifications
import java.io.IOException

class UserRemoteDataSource(private val service: InstantCoreV1Service) {

    suspend fun loadUnreadNotificationCount(): Result<UnreadNotificationCount> = safeApiCall(
        { requestUnreadNotificationCount() },
        "Unable to load the unread notification count"
    )

    private suspend fun requestUnreadNotificationCount(): Result<UnreadNotificationCount> {
        val response = service.unreadNotificationsCount().await()
        val body = response.body()
        return if (response.isSuccessful && body != null) {
            Result.Success(body.toUnreadNotifications())
        } else {
            Result.Error(IOException("Error getting unread notification count ${response.code()} ${response.message()}"))
        }
    }
}
