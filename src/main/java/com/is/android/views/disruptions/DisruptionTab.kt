/*
 * Lists the fixed set of disruption tabs, each with a string resource for its title and a drawable
 * resource for its icon, and turns type names into those tabs.
 */
package com.`is`.android.views.disruptions

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.`is`.android.R

sealed class DisruptionTab(@StringRes val title: Int,
                                    @DrawableRes val icon: Int) {

    /**
     * Every tab passes 0 as its icon, so this class sets no icon resource.
     */
    object General : DisruptionTab(R.string.general_network_traffic_tab_fragment_general_title, 0)
    object Line : DisruptionTab(R.string.general_network_traffic_tab_fragment_lines_title, 0)
    object Board : DisruptionTab(R.string.general_network_traffic_tab_fragment_lines_title, 0)
    object BoardLine : DisruptionTab(R.string.general_network_traffic_tab_fragment_lines_title, 0)


    companion object {
        /**
         * Matching is exact and case-sensitive. Both board names, with or without subnetworks, map
         * to Board. Any other name, such as "disruptions" in lower case, throws
         * IllegalArgumentException.
         */
        fun fromString(name: String): DisruptionTab {
            when (name) {
                "DISRUPTIONS_LINES" -> return DisruptionTab.Line
                "DISRUPTIONS" -> return DisruptionTab.General
                "FAV_WITH_DISRUPTIONS_BOARD" -> return DisruptionTab.Board
                "FAV_WITH_DISRUPTIONS_BOARDS_SUBNETWORKS" -> return DisruptionTab.Board
                "FAV_WITH_DISRUPTIONS_BOARDS_LINES" -> return DisruptionTab.BoardLine

                else -> throw IllegalArgumentException("Disruption tab Fragment type [$name] unknown")
            }
        }
    }

}
