/*
 * Turns disruption lists and favourite lines into the flat row list shown by the disruption board
 * adapter. Both public builders start with the favourites block, then read the lines held by
 * Contents' lineManager and pair each line with its highest-priority disruption from
 * linesDisruptionManager. getAdapterItems groups lines under three fixed rail mode sets and ends
 * with a bus section. getAllLinesAdapterItems makes one section for each mode found among the
 * lines. A disruption belongs to a line when its main line's id or its line list matches that
 * line's id.
 */
package com.`is`.android.views.disruptions.states.factory

import com.calberio.data.transport.Modes
import com.calberio.data.transport.getDrawable
import com.`is`.android.Contents
import com.`is`.android.ISApp
import com.`is`.android.R
import com.`is`.android.domain.disruptions.LinesDisruption
import com.`is`.android.domain.favorites.FavoritesFactory
import com.`is`.android.domain.network.location.line.Line
import com.`is`.android.favorites.repository.local.domain.IFavoriteLine
import com.`is`.android.views.disruptions.states.model.DisruptionsStatesAdapterInterface
import com.`is`.android.views.disruptions.states.model.DisruptionsStatesBusDisruptionAdapterItem
import com.`is`.android.views.disruptions.states.model.DisruptionsStatesFavLineDisruptionsAdapterItem
import com.`is`.android.views.disruptions.states.model.DisruptionsStatesLineDisruption
import com.`is`.android.views.disruptions.states.model.DisruptionsStatesLinesErrorAdapterItem
import com.`is`.android.views.disruptions.states.model.DisruptionsStatesLinesFlowAdapterItem
import com.`is`.android.views.disruptions.states.model.DisruptionsStatesSectionAdapterItem

/**
 * Builds the rows of the disruption board: the favourite lines first, then one section of line
 * badges per rail mode, then the bus disruptions one by one.
 */
class DisruptionsBoardStatesAdapterItemFactory {

    /**
     * The list order is the section order. Each pair holds the modes merged into one section and
     * the section title; the first mode supplies the icon.
     */
    private val flowModes = listOf(
        Pair(listOf(Modes.RER, Modes.TRAIN, Modes.TRAIN_RAPIDTRANSIT), R.string.stif_rapidtransit_line),
        Pair(listOf(Modes.METRO), R.string.stif_metro_line),
        Pair(listOf(Modes.TRAMWAY), R.string.stif_tramway_line)
    )

    /**
     * The board of the network: disruptions of the chosen period only.
     */
    fun getAdapterItems(boardDisruptions: List<LinesDisruption>,
                        favLines: List<IFavoriteLine<Any>>?,
                        favDisruptions: List<LinesDisruption>?,
                        currentFilter: Boolean): List<DisruptionsStatesAdapterInterface> {
        val items = mutableListOf<DisruptionsStatesAdapterInterface>()
        addFavorites(items, favLines, favDisruptions, currentFilter)
        val lines = Contents.get().lineManager.lines
        for ((modes, title) in flowModes) {
            // For example, RER, TRAIN and TRAIN_RAPIDTRANSIT lines share one section in
            // lineManager order. A mode set with no lines adds neither header nor badges.
            val modeLines = lines.filter { line -> modes.any { it.mode == line.mode } }
            if (modeLines.isEmpty()) continue
            items.add(DisruptionsStatesSectionAdapterItem(modes.first().getDrawable() ?: R.drawable.ic_lines, string(title)))
            items.add(DisruptionsStatesLinesFlowAdapterItem(modeLines.map { line ->
                DisruptionsStatesLineDisruption(line, highestDisruption(boardDisruptions.filter { it.isOnLine(line) }))
            }, currentFilter))
        }
        // With no lines, the error row comes after the favourites, but the bus section below is
        // still added.
        if (lines.isEmpty()) {
            items.add(DisruptionsStatesLinesErrorAdapterItem(string(R.string.no_lines)))
        }
        // Bus disruptions come from the board list by mode, not line by line, so a bus disruption
        // shows even when its line is not in lineManager.
        addBusDisruptions(items, boardDisruptions.filter { it.isOnMode(Modes.BUS) }, currentFilter)
        return items
    }

    /**
     * The board of every line: one section per mode, each line paired with its disruption.
     */
    fun getAllLinesAdapterItems(linesDisruptions: List<LinesDisruption>,
                                favLines: List<IFavoriteLine<Any>>?,
                                favDisruptions: List<LinesDisruption>?,
                                currentFilter: Boolean): List<DisruptionsStatesAdapterInterface> {
        val items = mutableListOf<DisruptionsStatesAdapterInterface>()
        addFavorites(items, favLines, favDisruptions, currentFilter)
        val lines = Contents.get().lineManager.lines
        // On this board, an empty line list ends the rows right after the favourites.
        if (lines.isEmpty()) {
            items.add(DisruptionsStatesLinesErrorAdapterItem(string(R.string.no_lines)))
            return items
        }
        // groupBy keeps the modes in the order they first appear. A mode string matching no Modes
        // value gets the bus icon. The section title is the raw mode string, or empty when it is
        // null.
        lines.groupBy { it.mode }.forEach { (mode, modeLines) ->
            val modeEnum = Modes.values().firstOrNull { it.mode == mode } ?: Modes.BUS
            items.add(DisruptionsStatesSectionAdapterItem(modeEnum.getDrawable() ?: R.drawable.ic_lines, modeLines.first().mode ?: ""))
            items.add(DisruptionsStatesLinesFlowAdapterItem(modeLines.map { line ->
                DisruptionsStatesLineDisruption(line, highestDisruption(linesDisruptions.filter { it.isOnLine(line) }))
            }, currentFilter))
        }
        return items
    }

    private fun addFavorites(items: MutableList<DisruptionsStatesAdapterInterface>,
                             favLines: List<IFavoriteLine<Any>>?,
                             favDisruptions: List<LinesDisruption>?,
                             currentFilter: Boolean) {
        // Null or empty favourites add nothing, not even the star header.
        if (favLines.isNullOrEmpty()) return
        items.add(DisruptionsStatesSectionAdapterItem(R.drawable.ic_star_black_32dp, string(R.string.favorite)))
        favLines.forEach { favLine ->
            val line = FavoritesFactory.favoriteLineToLine(favLine)
            // With null favDisruptions, each favourite line gets an empty disruption list; the
            // last argument is always false here.
            items.add(DisruptionsStatesFavLineDisruptionsAdapterItem(
                line,
                favDisruptions?.filter { it.isOnLine(line) } ?: emptyList(),
                currentFilter,
                false))
        }
    }

    private fun addBusDisruptions(items: MutableList<DisruptionsStatesAdapterInterface>,
                                  busDisruptions: List<LinesDisruption>,
                                  currentFilter: Boolean) {
        // The bus header is always added. With no bus disruptions, one placeholder row follows
        // whose text depends on the current/future filter.
        items.add(DisruptionsStatesSectionAdapterItem(Modes.BUS.getDrawable() ?: R.drawable.ic_lines, string(R.string.stif_bus_line)))
        if (busDisruptions.isEmpty()) {
            items.add(DisruptionsStatesBusDisruptionAdapterItem(null,
                string(if (currentFilter) R.string.empty_bus_disruption_current else R.string.empty_bus_disruption_future)))
        } else {
            busDisruptions.forEach { items.add(DisruptionsStatesBusDisruptionAdapterItem(it)) }
        }
    }

    private fun LinesDisruption.isOnLine(line: Line): Boolean =
        mainLine?.id == line.id || containsLineId(line.id)

    /**
     * A disruption's mode comes from its main line, or else from its first listed line.
     */
    private fun LinesDisruption.isOnMode(mode: Modes): Boolean =
        (mainLine?.mode ?: lines?.firstOrNull()?.mode) == mode.mode

    /**
     * An empty match gives null, so the badge shows no disruption and the manager is never asked
     * about an empty list.
     */
    private fun highestDisruption(disruptions: List<LinesDisruption>) =
        if (disruptions.isEmpty()) null else Contents.get().linesDisruptionManager.getHighestPriorityDisruption(disruptions)

    private fun string(res: Int) = ISApp.appContext.getString(res)

}
