/*
 * Builds a pager for a line timetable with a timesheet tab, plus a current-course tab when the
 * arguments carry next departures that include a vehicle journey. Three newInstance variants fill
 * different argument keys. timesheetParams reads those keys in a fixed priority: next departures
 * first, then favourite type, then direction stop point, then stop area, and picks the
 * FavoriteType from that. The line, stop point and directions are read from the activity-scoped
 * shared view model each time they are needed. The toolbar title joins the line short name with
 * the best stop name found.
 */
package com.`is`.android.views.schedules.journeytimetable

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import com.`is`.android.R
import com.`is`.android.domain.network.location.Destination
import com.`is`.android.domain.network.location.line.Line
import com.`is`.android.domain.schedules.nextdepartures.NextDepartures
import com.`is`.android.favorites.repository.local.db.entity.FavoriteType
import com.`is`.android.views.base.fragments.ViewPagerTabFragment
import com.`is`.android.views.schedules.SharedSchedulesViewModel
import com.ncapdevi.fragnav.BottomBarOptions
import com.ncapdevi.fragnav.ToolbarOptions
import java.util.Locale

/**
 * Timetable of a line at a stop: the day timesheet, plus the current course of the vehicle when it
 * is opened from a departure. The line (and, in direction mode, the stop point and directions) come
 * from the activity's SharedSchedulesViewModel, filled by JourneyTimeTableNavigationHelper.
 */
class JourneyTimetableTabFragment : ViewPagerTabFragment() {

    /**
     * Obtained from the activity, so this fragment sees the same instance the opening screen
     * filled; lazy because requireActivity throws while the fragment is not attached.
     */
    private val sharedViewModel: SharedSchedulesViewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(SharedSchedulesViewModel::class.java)
    }

    /**
     * A getter, not a stored value: each read goes back to the shared view model, so titles and
     * params see the line as it is at that moment.
     */
    private val line: Line? get() = sharedViewModel.line

    override fun hasToolbar(): ToolbarOptions? {
        val args = arguments
        // Fallback order is stop point name argument, stop area name argument, shared stop point
        // name, then the destination display of the next departures; only nulls fall through, and
        // an empty string is kept.
        val stopName = args?.getString(KEY_STOP_POINT_NAME) ?: args?.getString(KEY_STOP_AREA_NAME)
            ?: sharedViewModel.stopPoint?.name ?: args?.getParcelable<NextDepartures>(KEY_NEXT_DEPARTURES)?.destdisplay
        // listOfNotNull drops a missing part: line "B" with stop "Gare" gives "B - Gare", no line
        // gives "Gare", and neither gives an empty title.
        val title = listOfNotNull(line?.sname, stopName).joinToString(" - ")
        return ToolbarOptions.Builder().setTitle(title).build()
    }

    override fun hasBottomBar(): BottomBarOptions? = BottomBarOptions.Builder().build()

    override fun buildAdapter(): NavigationAdapter = TimetablePagerAdapter(childFragmentManager)

    /**
     * Builds the timesheet parameters from the arguments of the newInstance variant used.
     */
    private fun timesheetParams(): JourneyTimetableTimesheetParams {
        // With no arguments every lookup below returns null, which ends in the last branch with
        // LINE_STOPAREA.
        val args = arguments ?: Bundle()
        val lineId = line?.id
        val lineMode = line?.mode
        val scheduleSearchMode = args.getString(KEY_SCHEDULE_SEARCH_MODE)
        // Next departures win over every other argument; here the line id comes from them rather
        // than from the shared line, and the type is always LINE_STOPAREA_DISPLAY.
        args.getParcelable<NextDepartures>(KEY_NEXT_DEPARTURES)?.let {
            return JourneyTimetableTimesheetParams(it.lineid, lineMode, it.destdisplay, it.stopareaid, null, null,
                FavoriteType.LINE_STOPAREA_DISPLAY)
        }
        // Favourite mode takes the stop point and directions from the shared view model; getOrNull
        // yields null for a position out of range, and the direction is then null as well. valueOf
        // throws if the stored name matches no FavoriteType.
        args.getString(KEY_FAVORITE_TYPE)?.let { favoriteType ->
            val stopPoint = sharedViewModel.stopPoint
            val directions = sharedViewModel.scheduleDirections
            val current = directions?.getOrNull(sharedViewModel.scheduleDirectionsPosition)
            return JourneyTimetableTimesheetParams(lineId, lineMode, stopPoint, directions, current,
                current?.direction, stopPoint?.id, scheduleSearchMode, FavoriteType.valueOf(favoriteType))
        }
        val stopPointId = args.getString(KEY_STOP_POINT_ID)
        val direction = args.getString(KEY_DIRECTION)
        // Needs both the direction stop point search mode and a stop point id; without the id it
        // falls through to the stop-area case.
        if (Line.isDirectionStopPoint(scheduleSearchMode) && stopPointId != null) {
            return JourneyTimetableTimesheetParams(lineId, lineMode, null, null, null, direction, stopPointId,
                scheduleSearchMode, FavoriteType.LINE_STOPPOINT_DIRECTION)
        }
        val directTo = args.getString(KEY_DIRECT_TO_STOP_AREA_ID)
        val destDisplay = args.getString(KEY_DEST_DISPLAY)
        // A direct-to stop area takes priority over a destination display: both set gives
        // LINE_STOPAREA_TO_STOPAREA, only destDisplay gives LINE_STOPAREA_DISPLAY, and neither
        // gives LINE_STOPAREA.
        val favoriteType = when {
            directTo != null -> FavoriteType.LINE_STOPAREA_TO_STOPAREA
            destDisplay != null -> FavoriteType.LINE_STOPAREA_DISPLAY
            else -> FavoriteType.LINE_STOPAREA
        }
        return JourneyTimetableTimesheetParams(lineId, lineMode, destDisplay, args.getString(KEY_STOP_AREA_ID),
            args.getString(KEY_STOP_AREA_NAME), directTo, favoriteType).apply {
            // The search mode is set after construction because this constructor does not take it.
            setScheduleSearchMode(scheduleSearchMode)
        }
    }

    /**
     * The current course needs a vehicle journey: only the first departure of a departures group
     * has one.
     */
    private fun currentCourseParams(): JourneyTimetableCurrentCourseParams? {
        val nextDepartures = arguments?.getParcelable<NextDepartures>(KEY_NEXT_DEPARTURES) ?: return null
        // Takes the first departure whose vehicle journey id is non-empty, wherever it sits in the
        // list; with none, there is no current-course tab.
        val departure = nextDepartures.nextdepartures?.firstOrNull { !it.vehiclejourneyid.isNullOrEmpty() } ?: return null
        // The departure's own line mode is preferred, with the shared line's mode as the fallback.
        return JourneyTimetableCurrentCourseParams(departure.stoppointid, nextDepartures.lineid,
            departure.linemode ?: line?.mode, departure.businessdate, departure.operatorId,
            departure.vehiclejourneyid, nextDepartures.timestamp, Destination(nextDepartures.destdisplay))
    }

    private inner class TimetablePagerAdapter(fm: FragmentManager) : NavigationAdapter(fm) {
        /**
         * Computed once when the adapter is built, so getCount and the page-1 fragment agree for
         * the adapter's lifetime.
         */
        private val courseParams = currentCourseParams()

        /**
         * Timesheet params are rebuilt whenever the page fragment is created, so they read the
         * shared view model at that time.
         */
        override fun getItem(position: Int): Fragment = if (position == 0) {
            JourneyTimetableTimesheetFragment.newInstance(timesheetParams())
        } else {
            JourneyTimetableCurrentCourseFragment.newInstance(courseParams)
        }

        /**
         * Position 1 is only requested when the count is 2, so courseParams is non-null whenever
         * the current-course fragment is built.
         */
        override fun getCount(): Int = if (courseParams != null) 2 else 1

        override fun getPageTitle(position: Int): CharSequence? = getString(
            if (position == 0) R.string.journey_timetable_tab_timesheet else R.string.journey_timetable_tab_current_course
        ).uppercase(Locale.getDefault())
    }

    companion object {
        private const val KEY_NEXT_DEPARTURES = "key_next_departures"
        private const val KEY_STOP_AREA_ID = "key_stop_area_id"
        private const val KEY_DIRECT_TO_STOP_AREA_ID = "key_direct_to_stop_area_id"
        private const val KEY_STOP_AREA_NAME = "key_stop_area_name"
        private const val KEY_TO_STOP_AREA_NAME = "key_to_stop_area_name"
        private const val KEY_DEST_DISPLAY = "key_dest_display"
        private const val KEY_STOP_POINT_ID = "key_stop_point_id"
        private const val KEY_STOP_POINT_NAME = "key_stop_point_name"
        private const val KEY_DIRECTION = "key_direction"
        private const val KEY_SCHEDULE_SEARCH_MODE = "key_schedule_search_mode"
        private const val KEY_FAVORITE_TYPE = "key_favorite_type"

        /**
         * Every factory sets the arguments on a fresh instance through this method.
         */
        private fun create(args: Bundle) = JourneyTimetableTabFragment().apply { arguments = args }

        fun newInstance(nextDepartures: NextDepartures) =
            create(Bundle().apply { putParcelable(KEY_NEXT_DEPARTURES, nextDepartures) })

        /**
         * Each optional argument is stored as given, null included, so reading it back yields null
         * when the caller left it out.
         */
        fun newInstance(stopAreaId: String?, directToStopAreaId: String?, stopAreaName: String?, toStopAreaName: String?,
                        destDisplay: String? = null, stopPointId: String? = null, stopPointName: String? = null,
                        direction: String? = null, scheduleSearchMode: String? = null) = create(Bundle().apply {
            putString(KEY_STOP_AREA_ID, stopAreaId)
            putString(KEY_DIRECT_TO_STOP_AREA_ID, directToStopAreaId)
            putString(KEY_STOP_AREA_NAME, stopAreaName)
            putString(KEY_TO_STOP_AREA_NAME, toStopAreaName)
            putString(KEY_DEST_DISPLAY, destDisplay)
            putString(KEY_STOP_POINT_ID, stopPointId)
            putString(KEY_STOP_POINT_NAME, stopPointName)
            putString(KEY_DIRECTION, direction)
            putString(KEY_SCHEDULE_SEARCH_MODE, scheduleSearchMode)
        })

        /**
         * The enum is stored by name; timesheetParams turns it back into a constant with valueOf.
         */
        fun newInstance(favoriteType: FavoriteType, scheduleSearchMode: String?) = create(Bundle().apply {
            putString(KEY_FAVORITE_TYPE, favoriteType.name)
            putString(KEY_SCHEDULE_SEARCH_MODE, scheduleSearchMode)
        })
    }
}
