/*
 * Asks the launch news repository for its first valid news item, passing through null when it has
 * none.
 */
package com.`is`.android.domain.usecases

import com.`is`.android.data.launchnews.LaunchNewsRepository
import com.`is`.android.data.launchnews.model.LaunchNews

class GetLaunchNewsUseCase(private val repository: LaunchNewsRepository) {

    suspend operator fun invoke(): LaunchNews? {
        return repository.firstValidNews()
    }
}
