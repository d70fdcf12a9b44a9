/*
 * RecyclerView adapter that hands rendering of trip result items to the given delegates manager.
 * It sets the list once in init and exposes it as items, by position, or as journeys.
 */
package com.`is`.android.views.trip.resultsv2.tab

import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter
import com.`is`.android.domain.trip.results.Journey

class TripResultsV2TabAdapter(
    delegatesManager: AdapterDelegatesManager<List<TripResultV2AdapterItem>>,
    items: List<TripResultV2AdapterItem>
) : ListDelegationAdapter<List<TripResultV2AdapterItem>>(delegatesManager) {

    init {
        setItems(items)
    }

    fun getJourneys(): List<TripResultV2AdapterItem> = items

    fun getItem(position: Int) : TripResultV2AdapterItem? {
        // Returns null instead of throwing when the position is out of range.
        return items.getOrNull(position)
    }

    fun getJourneyList(): List<Journey> {
        // Keeps the item order, one journey for each item.
        return items.map { it.journey }
    }
}
