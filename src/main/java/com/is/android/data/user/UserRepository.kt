package com.`is`.android.data.user

import com.calberio.sdk.result.Result
import com.`is`.android.data.user.model.UnreadNotificationCount
import timber.log.Timber

class UserRepository(private val remoteDataSource: UserRemoteDataSource) {

    // The last count loaded, reused while the cache is allowed
    private var unreadNotificationCount: UnreadNotificationCount? = null

    /**
     * With withCache the last count loaded is reused; otherwise it is asked again. A failed load
     * gives the last count known, or 0, and keeps nothing so the next call retries.
     */
    suspend fun getUnreadNotificationCount(withCache: Boolean): UnreadNotificationCount {
        unreadNotificationCount?.takeIf { withCache }?.let { return it }
        return when (val result = remoteDataSource.loadUnreadNotificationCount()) {
            is Result.Success -> result.data.also { unreadNotificationCount = it }
            is Result.Error -> {
                Timber.w(result.exception.cause, result.exception.localizedMessage)
                unreadNotificationCount ?: UnreadNotificationCount(0)
            }
        }
    }
}
