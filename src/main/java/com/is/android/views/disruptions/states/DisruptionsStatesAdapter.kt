/*
 * Recycler adapter over a list of disruption-state items, drawn through the delegates manager it
 * is given. getItem is a bounds-checked lookup. refreshDisruptionsForFavLine uses it to find a
 * favourite line's row, store new disruptions on that row and redraw only that row.
 */
package com.`is`.android.views.disruptions.states

import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter
import com.`is`.android.domain.disruptions.LinesDisruption
import com.`is`.android.favorites.repository.local.domain.IFavoriteLine
import com.`is`.android.views.disruptions.states.model.DisruptionsStatesAdapterInterface
import com.`is`.android.views.disruptions.states.model.DisruptionsStatesFavLineDisruptionsAdapterItem

class DisruptionsStatesAdapter(delegatesManager: AdapterDelegatesManager<List<DisruptionsStatesAdapterInterface>>, items: List<DisruptionsStatesAdapterInterface>)
    : ListDelegationAdapter<List<DisruptionsStatesAdapterInterface>>(delegatesManager) {

    init {
        this.items = items
    }

    fun getItem(position: Int): DisruptionsStatesAdapterInterface? {
        val items = this.items ?: return null

        // Positions below zero or at or past the size give null instead of throwing.
        return if (!(position < 0 || position > items.size - 1)) {
            items[position]
        } else {
            null
        }

    }

    fun refreshDisruptionsForFavLine(favoriteLine: IFavoriteLine<*>, timeFilterCurrent: Boolean, disruptions: List<LinesDisruption>) {
        for (i in 0 until items.size) {
            val item = getItem(i) ?: continue

            if (item is DisruptionsStatesFavLineDisruptionsAdapterItem) {
                // Ids match ignoring case; only the first matching row is updated, then the loop
                // stops.
                if (item.line?.id.equals(favoriteLine.id, ignoreCase = true)) {
                    item.setDisruptions(timeFilterCurrent, disruptions)
                    // Clears the row's refreshing flag so that it redraws with the new disruptions
                    // instead of a loading state.
                    item.isRefreshingDisruptions = false
                    notifyItemChanged(i)
                    break
                }
            }
        }
    }
}
