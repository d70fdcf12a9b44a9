/*
 * Binds a journey home item in three steps. It first rebuilds an accessibility description from a
 * favorite-places label plus the item's start and arrival, and stores it on the item. It then
 * hands the item to the binding, and finally refills the mode/line flow layout and applies the
 * card options.
 */
package com.`is`.android.views.home.bottomsheet.adapter

import com.`is`.android.R
import com.`is`.android.databinding.ItemHomeBottomSheetJourneyBinding
import com.`is`.android.views.trip.resultsv2.tab.adapterdelegates.TripResultsV2JourneyAdapterDelegate

object JourneyDelegateBinder : (HomeItem.Journey, ItemHomeBottomSheetJourneyBinding, List<Any>) -> Unit {

    override fun invoke(
        item: HomeItem.Journey,
        binding: ItemHomeBottomSheetJourneyBinding,
        payloads: List<Any>
    ) = with(binding) {
        val context = root.context

        // The text starts fresh on each bind, so repeated binds never append to an older
        // description. The three parts are joined by a period with no space between them.
        var description =
            "${context.getString(R.string.home_bottom_sheet_header_favorite_places_description)}."
        description += context.getString(R.string.start_from, item.from).plus(".")
        description += context.getString(R.string.arrival_to, item.to).plus(".")
        // The description is stored before data is set, so the binding sees the new text.
        item.description = description

        data = item
        // clear() runs before setItems(), so the layout starts empty for this item.
        modesLinesFlowLayout.clear()
        modesLinesFlowLayout.setItems(item.lineModeItems)
        // The spoken text for the lines comes from the same list, using the trip-results journey
        // holder's helper.
        modesLinesFlowLayout.contentDescription =
            TripResultsV2JourneyAdapterDelegate.TripResultsV2JourneyHolder.contentDescriptionForModeLineItems(
                item.lineModeItems,
                context
            )
        itemContainer.setOptions(item.cardOptions)
    }
}
