/*
 * Looks up next departures for one favorite schedule and stores the updated item on the main
 * dispatcher.
 */
package com.`is`.android.views.home.bottomsheet

import com.`is`.android.views.home.bottomsheet.adapter.HomeItem

import kotlinx.coroutines.withContext

/**
 * Extension function for [HomeBottomSheetViewModel].
 */
private suspend fun HomeBottomSheetViewModel.loadFavoriteNextDeparture(fav: HomeItem.FavoriteSchedule) {
    val updatedFavorite = favoriteNextDepartures(fav)
    withContext(dispatcherProvider.main) {
        // A null result leaves the item unchanged.
        updatedFavorite?.let { setFavoriteScheduleNextDepartureItem(it) }
    }
}
