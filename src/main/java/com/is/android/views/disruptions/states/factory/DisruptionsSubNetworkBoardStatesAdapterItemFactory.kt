/*
 * Builds the rows of the sub-network board. The favourites block applies the same line match as
 * the main board, written inline. A null response then gives a single no-disruption row. Otherwise
 * getSubNetworksWithDisruption(currentFilter) chooses the sub-networks shown, and the header gets
 * their count and the total number of sub-networks.
 */
package com.`is`.android.views.disruptions.states.factory

import com.`is`.android.ISApp
import com.`is`.android.R
import com.`is`.android.domain.SubNetworksLinesDisruptionsRawResponse
import com.`is`.android.domain.disruptions.LinesDisruption
import com.`is`.android.domain.favorites.FavoritesFactory
import com.`is`.android.favorites.repository.local.domain.IFavoriteLine
import com.`is`.android.views.disruptions.states.model.DisruptionsStatesAdapterInterface
import com.`is`.android.views.disruptions.states.model.DisruptionsStatesFavLineDisruptionsAdapterItem
import com.`is`.android.views.disruptions.states.model.DisruptionsStatesLinesErrorAdapterItem
import com.`is`.android.views.disruptions.states.model.DisruptionsStatesSectionAdapterItem
import com.`is`.android.views.disruptions.states.model.DisruptionsStatesSubNetworkDisruptionAdapterItem
import com.`is`.android.views.disruptions.states.model.DisruptionsStatesSubNetworkSectionAdapterItem

/**
 * Builds the rows of the sub-network board: the favourite lines first, then a count header and one
 * row per sub-network disturbed in the chosen period.
 */
class DisruptionsSubNetworkBoardStatesAdapterItemFactory {

    fun getAdapterItems(subNetworksDisruptions: SubNetworksLinesDisruptionsRawResponse?,
                        favLines: List<IFavoriteLine<Any>>?,
                        favDisruptions: List<LinesDisruption>?,
                        currentFilter: Boolean): List<DisruptionsStatesAdapterInterface> {
        val items = mutableListOf<DisruptionsStatesAdapterInterface>()
        // The star header and favourite rows appear only when there is at least one favourite
        // line.
        if (!favLines.isNullOrEmpty()) {
            items.add(DisruptionsStatesSectionAdapterItem(R.drawable.ic_star_black_32dp, ISApp.appContext.getString(R.string.favorite)))
            favLines.forEach { favLine ->
                val line = FavoritesFactory.favoriteLineToLine(favLine)
                items.add(DisruptionsStatesFavLineDisruptionsAdapterItem(
                    line,
                    favDisruptions?.filter { it.mainLine?.id == line.id || it.containsLineId(line.id) } ?: emptyList(),
                    currentFilter,
                    false))
            }
        }
        // A null response ends the list, after any favourites, with a message row instead of the
        // count header.
        if (subNetworksDisruptions == null) {
            items.add(DisruptionsStatesLinesErrorAdapterItem(ISApp.appContext.getString(R.string.no_disruption)))
            return items
        }
        val disturbed = subNetworksDisruptions.getSubNetworksWithDisruption(currentFilter)
        // For example, 3 disturbed out of 12 sub-networks gives a header of (3, 12). With none
        // disturbed, only the header follows the favourites.
        items.add(DisruptionsStatesSubNetworkSectionAdapterItem(disturbed.size, subNetworksDisruptions.subnetworks.size))
        disturbed.forEach { items.add(DisruptionsStatesSubNetworkDisruptionAdapterItem(it)) }
        return items
    }
}
