package com.`is`.android.views.home.bottomsheet

import com.`is`.android.domain.disruptions.LineTimeSortedLinesDisruptions
import com.`is`.android.views.home.bottomsheet.adapter.HomeItem

/**
 * Extension function for [HomeBottomSheetViewModel]
 */
internal fun HomeBottomSheetViewModel.applyFavoritesDisruptions(
    disruptions: List<LineTimeSortedLinesDisruptions>,
    lineIds: List<String>
) {
    // With disruptions the favourite line items are rebuilt; without any, the header and lines are
    // dropped.
    if (disruptions.isNotEmpty()) {

        val favoriteLineItems =
            filterLineTimeSortedDisruptions(disruptions, lineIds)

        setFavoriteLineItems(favoriteLineItems)

    } else {
        // если перебоев нет, то убираем заголовок и линии избранного
        val homeItems = homeItems.toMutableList()
        homeItems.removeAll { it is HomeItem.FavoriteLineHeader || it is HomeItem.FavoriteLine }

        // создаём список, в который постепенно будем добавлять элементы HomeItem
        val sortedItems = mutableListOf<HomeItem>()

        // The item order follows the home card order, not the old list order.
        for (card in homePanelOrderItems) {
            sortedItems += filterHomeItemForHomeCard(card, homeItems)
        }

        // Section headers are left out while accessibility is on.
        if (accessibilityHelper.isAccessibilityOn()) {
            // убираем элементы HomeItem.Header
            sortedItems.removeAll { it is HomeItem.Header }
        }

        // Card options are set before the list is published.
        setCardOptions(sortedItems)
        _bottomSheetList.value = sortedItems
    }
}
