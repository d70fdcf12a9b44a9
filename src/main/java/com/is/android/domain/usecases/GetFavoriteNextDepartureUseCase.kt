package com.`is`.android.domain.usecases

import androidx.lifecycle.LiveData
import com.calberio.sdk.data.commons.Resource
import com.`is`.android.data.schedules.favorites.FavoriteNextDepartureRepository
import com.`is`.android.domain.NextDeparturesResponse
import com.`is`.android.favorites.repository.local.domain.IFavoriteSchedule
import com.`is`.android.views.home.bottomsheet.adapter.HomeItem

class GetFavoriteNextDepartureUseCase(private val favoriteNextDepartureRepository: FavoriteNextDepartureRepository) {

    /**
     * Returns a favorite schedule filled by the repository from the given one, rather than a
     * separate departure value.
     */
    suspend operator fun invoke(fav: HomeItem.FavoriteSchedule): HomeItem.FavoriteSchedule =
        favoriteNextDepartureRepository.getFavoriteNextDeparture(fav)

    /**
     * The next departures of one favourite schedule, emitted once they arrive.
     */
    fun getFavoriteNextDeparture(favoriteSchedule: IFavoriteSchedule<*>): LiveData<Resource<NextDeparturesResponse>> =
        favoriteNextDepartureRepository.getFavoriteNextDeparture(favoriteSchedule)
}
