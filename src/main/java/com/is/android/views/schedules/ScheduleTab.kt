/*
 * Defines the fixed set of schedule tabs, each pairing a title string resource with an optional
 * icon drawable. Lines carries an optional transport mode and is open, so its four mode-specific
 * objects reuse it. fromString is the only way in from text, and it returns shared singletons
 * except for "LINES", which builds a new Lines with no mode on each call.
 */
package com.`is`.android.views.schedules

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.calberio.data.transport.Modes
import com.calberio.data.transport.getDrawable
import com.`is`.android.R

sealed class ScheduleTab(@StringRes open val title: Int, @DrawableRes open val icon: Int?) {

    object Fav : ScheduleTab(R.string.favorite, R.drawable.ic_star_black_32dp)

    /**
     * Subclasses override title and icon as properties and pass the same values up to the base
     * constructor; a bare Lines() has a null mode and the generic lines title and icon.
     */
    open class Lines(
        val mode: Modes? = null,
        @StringRes override val title: Int = R.string.schedules_tab_lines_title,
        @DrawableRes override val icon: Int? = R.drawable.ic_lines
    ) : ScheduleTab(title, icon) {

        object Rer : ScheduleTab.Lines(
            Modes.TRAIN_RAPIDTRANSIT,
            R.string.stif_rapidtransit_line,
            R.drawable.ic_train_rer_reduced
        )

        object Metro : ScheduleTab.Lines(Modes.METRO, R.string.stif_metro_line, Modes.METRO.getDrawable())

        object Tram : ScheduleTab.Lines(Modes.TRAMWAY, R.string.stif_tramway_line, Modes.TRAMWAY.getDrawable())

        object Bus : ScheduleTab.Lines(Modes.BUS, R.string.stif_bus_line, Modes.BUS.getDrawable())
    }

    object Stops : ScheduleTab(R.string.stops, R.drawable.ic_stop_point_schedule_around)

    object Train : ScheduleTab(R.string.train, R.drawable.ic_mode_train)

    object MultiSearchStopAreaLineCity : ScheduleTab(R.string.schedules, R.drawable.ic_multi_map_around)

    companion object {

        /**
         * Matching is exact and case-sensitive, so "bus" throws. Unknown names throw
         * IllegalArgumentException, which createTabs in SchedulesTabFragment catches so it can
         * skip that entry.
         */
        fun fromString(name: String): ScheduleTab {
            return when (name) {
                "FAV" -> Fav
                "LINES" -> Lines()
                "STOPS" -> Stops
                "BUS" -> Lines.Bus
                "RER" -> Lines.Rer
                "TRAM" -> Lines.Tram
                "METRO" -> Lines.Metro
                "TRAIN" -> Train

                "MULTISEARCH_STOPAREA_LINE_CITY" -> MultiSearchStopAreaLineCity

                else -> throw IllegalArgumentException("Schedule tab Fragment type [$name] unknown")
            }
        }
    }
}
