/*
 * Shows disruptions for the lines of the favorite schedules or, when there are none, rebuilds the
 * bottom-sheet list without favorite items. Both paths switch to the main dispatcher before
 * changing view-model state.
 */
package com.`is`.android.views.home.bottomsheet

import com.`is`.android.views.home.bottomsheet.adapter.HomeItem
import kotlinx.coroutines.withContext

internal suspend fun HomeBottomSheetViewModel.loadFavoriteDisruptions() {
    val lineIds = getFavoriteSchedules()?.map { it.favoriteSchedule.line.id }
    // A null result from getFavoriteSchedules and an empty list both take this branch, so
    // favoriteDisruptions never runs without line IDs.
    if (lineIds.isNullOrEmpty()) {
        withContext(dispatcherProvider.main) {
            val filteredItems = homeItems.toMutableList()
            filteredItems.removeAll(FavoriteLineOrHeaderFilter)

            val filteredListItems = mutableListOf<HomeItem>()
            homePanelOrderItems.forEach { filterableItem ->
                filteredListItems += filterHomeItemForHomeCard(filterableItem, filteredItems)
            }

            setCardOptions(filteredListItems)
            // With accessibility on, Header items are left out of the published list.
            if (accessibilityHelper.isAccessibilityOn()) {
                _bottomSheetList.value = filteredListItems.filter { it !is HomeItem.Header }
            } else {
                _bottomSheetList.value = filteredListItems
            }
        }

        return
    }

    val favoriteDisruption = favoriteDisruptions(lineIds)

    withContext(dispatcherProvider.main) {
        applyFavoritesDisruptions(favoriteDisruption, lineIds)
    }
}
