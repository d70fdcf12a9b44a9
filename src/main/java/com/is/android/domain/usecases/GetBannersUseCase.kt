/*
 * Returns banners by forwarding one suspend call to the repository, with no filtering or
 * transformation.
 */
package com.`is`.android.domain.usecases

import com.`is`.android.data.banners.BannersRepository
import com.`is`.android.data.banners.model.Banner

class GetBannersUseCase(private val repository: BannersRepository) {

    suspend operator fun invoke(): List<Banner> {
        return repository.getBanners()
    }
}
