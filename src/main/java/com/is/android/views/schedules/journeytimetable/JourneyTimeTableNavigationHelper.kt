/*
 * Opens the journey timetable screen from a MainCalbeRio activity through four launchFragment
 * overloads. Each overload first writes its selection into the activity-scoped
 * SharedSchedulesViewModel, then navigates to a new JourneyTimetableTabFragment. Filling the view
 * model before navigating lets the new fragment read the selected line from the same activity
 * scope. Each launch sets all four view model fields, so values left from an earlier launch are
 * cleared when the new call does not supply them.
 */
package com.`is`.android.views.schedules.journeytimetable

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.`is`.android.Contents
import com.`is`.android.domain.network.location.line.Line
import com.`is`.android.domain.network.location.stop.StopPoint
import com.`is`.android.domain.schedules.nextdepartures.NextDepartures
import com.`is`.android.domain.schedules.nextdepartures.v3.ScheduleDirection
import com.`is`.android.views.MainCalbeRio
import com.`is`.android.views.schedules.SharedSchedulesViewModel

object JourneyTimeTableNavigationHelper {

    fun launchFragment(
        activity: MainCalbeRio,
        nextDepartures: NextDepartures?
    ) {
        // When nextDepartures is null, nothing happens: the view model is left unchanged and there
        // is no navigation.
        nextDepartures?.let{
            // The line is looked up by the departures' line id, and whatever the lookup returns is
            // stored in the view model as is.
            val line = Contents.get().lineManager.getLineById(nextDepartures.lineid)
            populateViewModel(activity, line)
            activity.navController.navigate(JourneyTimetableTabFragment.newInstance(it))
        }
    }

    fun launchFragment(
        activity: MainCalbeRio,
        line: Line?,
        stopAreaId: String?,
        directToStopAreaId: String?,
        stopAreaName: String?,
        toStopAreaName:String? = null,
        destDisplay: String? = null,
        stopPointId: String? = null,
        stopPointName: String? = null,
        direction: String? = null
    ){
        populateViewModel(activity, line)
        // The line's schedule search mode is passed on, or null when no line is given.
        activity.navController.navigate(JourneyTimetableTabFragment.newInstance(stopAreaId, directToStopAreaId, stopAreaName, toStopAreaName, destDisplay, stopPointId,stopPointName, direction, line?.schedulesearchmode))
    }



    fun launchFragment(
        activity: MainCalbeRio,
        line: Line,
        stopPoint: StopPoint,
        scheduleDirectionList: List<ScheduleDirection>,
        currentScheduleDirectionPosition: Int
    ) {
        populateViewModel(activity, line, stopPoint, scheduleDirectionList, currentScheduleDirectionPosition)
        // favoriteType is asserted non-null. A line without one throws here, after the view model
        // has already been filled.
        activity.navController.navigate(JourneyTimetableTabFragment.newInstance(line.favoriteType!!, line.schedulesearchmode))
    }

    fun launchFragment(
        activity: MainCalbeRio,
        line: Line?,
        stopAreaId: String?,
        directToStopAreaId: String?,
        stopAreaName: String?,
        toStopAreaName:String? = null
    ){
        populateViewModel(activity, line)
        // Unlike the longer overload, this one passes no schedule search mode to the fragment.
        activity.navController.navigate(JourneyTimetableTabFragment.newInstance(stopAreaId, directToStopAreaId, stopAreaName, toStopAreaName))
    }

    private fun populateViewModel(
        activity: MainCalbeRio,
        line: Line? = null,
        stopPoint: StopPoint? = null,
        scheduleDirections: List<ScheduleDirection>? = null,
        scheduleDirectionsPosition: Int? = null
    ) {
        // The view model is scoped to the activity, so its fragments share one instance. A null
        // factory means the default factory is used.
        ViewModelProviders.of(activity as FragmentActivity, null).get(SharedSchedulesViewModel::class.java).apply {
            this.line = line
            this.stopPoint = stopPoint
            this.scheduleDirections = scheduleDirections
            // A missing position becomes 0, the first entry of the direction list.
            this.scheduleDirectionsPosition = scheduleDirectionsPosition ?: 0
        }
    }
}
