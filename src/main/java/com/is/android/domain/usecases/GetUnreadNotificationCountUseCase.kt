/*
 * Reads the user's unread notification count from the user repository.
 */
package com.`is`.android.domain.usecases

import com.`is`.android.data.user.UserRepository
import com.`is`.android.data.user.model.UnreadNotificationCount

class GetUnreadNotificationCountUseCase(private val repository: UserRepository) {

    /**
     * withCache defaults to true, so calling invoke() with no argument passes true to the
     * repository.
     */
    suspend operator fun invoke(withCache: Boolean = true): UnreadNotificationCount {
        return repository.getUnreadNotificationCount(withCache)
    }
}
