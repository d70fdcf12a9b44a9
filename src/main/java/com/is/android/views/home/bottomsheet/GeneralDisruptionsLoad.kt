/*
 * Fetches general disruptions and, on the main dispatcher, either shows them or rebuilds the
 * bottom-sheet list with no disruption header or disruption items.
 */
package com.`is`.android.views.home.bottomsheet

import com.`is`.android.views.home.bottomsheet.adapter.HomeItem
import kotlinx.coroutines.withContext

internal suspend fun HomeBottomSheetViewModel.loadGeneralDisruptions() {
    val generalDisruptions = disruptions("DISRUPTIONS_INFO")

    withContext(dispatcherProvider.main) {
        if (generalDisruptions.isNotEmpty()) {
            setDisruptionItems(generalDisruptions)
        } else {
            val filteredItems = homeItems.toMutableList()
            // Both types are removed together, so no disruption header is left showing with
            // nothing under it.
            filteredItems.removeAll {
                it is HomeItem.DisruptionHeader || it is HomeItem.Disruption
            }

            val filteredListItems = mutableListOf<HomeItem>()
            // The list is rebuilt in homePanelOrderItems order from the remaining items.
            homePanelOrderItems.forEach { filterableItem ->
                filteredListItems += filterHomeItemForHomeCard(filterableItem, filteredItems)
            }

            setCardOptions(filteredListItems)
            if (accessibilityHelper.isAccessibilityOn()) {
                _bottomSheetList.value = filteredListItems.filter { it !is HomeItem.Header }
            } else {
                _bottomSheetList.value = filteredListItems
            }
        }
    }
}
