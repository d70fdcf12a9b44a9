/*
 * Refreshes a favorite schedule's next departure by handing it to the repository.
 */
package com.`is`.android.domain.usecases

import com.`is`.android.data.schedules.favorites.FavoriteNextDepartureRepository
import com.`is`.android.views.home.bottomsheet.adapter.HomeItem

class GetFavoriteNextDepartureUseCase(private val favoriteNextDepartureRepository: FavoriteNextDepartureRepository) {

    /**
     * Input and output share the FavoriteSchedule type; the result comes from the repository, not
     * from editing fav here.
     */
    suspend operator fun invoke(fav: HomeItem.FavoriteSchedule): HomeItem.FavoriteSchedule =
        favoriteNextDepartureRepository.getFavoriteNextDeparture(fav)
}
