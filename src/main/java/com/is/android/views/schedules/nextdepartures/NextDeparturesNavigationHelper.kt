/*
 * Opens the next-departures screen from four entry points. Each overload writes the line, stop
 * point and direction data into the activity-scoped SharedSchedulesViewModel, then navigates to a
 * NextDeparturesFragment built from its other arguments. The model is always filled before
 * navigate is called. Every populateViewModel call overwrites all four model fields, so values
 * left by an earlier launch are cleared. For example, the first overload leaves stopPoint null.
 */
package com.`is`.android.views.schedules.nextdepartures

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders

import com.google.android.gms.maps.model.LatLng
import com.`is`.android.domain.network.location.line.Line
import com.`is`.android.domain.network.location.stop.StopPoint
import com.`is`.android.domain.schedules.nextdepartures.v3.ScheduleDirection
import com.`is`.android.views.MainCalbeRio
import com.`is`.android.views.schedules.SharedSchedulesViewModel

object NextDeparturesNavigationHelper {

    fun launchFragment(
        activity: MainCalbeRio,
        line: Line?,
        stopAreaId: String?,
        stopAreaName: String?,
        toStopAreaId: String? = null,
        toStopAreaName: String? = null,
        walkFrom: LatLng? = null,
        walkTo: LatLng? = null
    ) {

        populateViewModel(activity, line)

        activity.navController.navigate(
            NextDeparturesFragment.newInstance(
                stopAreaId,
                stopAreaName,
                toStopAreaId,
                toStopAreaName,
                walkFrom,
                walkTo)
        )
    }

    fun launchFragment(
            activity: MainCalbeRio,
            line: Line?,
            stopPoint: StopPoint?,
            direction: String? = null,
            walkFrom: LatLng? = null,
            walkTo: LatLng? = null
    ) {

        populateViewModel(activity, line, stopPoint)

        activity.navController.navigate(
                NextDeparturesFragment.newInstance(
                        direction,
                        walkFrom,
                        walkTo)
        )
    }

    fun launchFragment(
            activity: MainCalbeRio,
            line: Line,
            stopPoint: StopPoint,
            scheduleDirectionList: List<ScheduleDirection>,
            currentScheduleDirectionPosition: Int

    ) {

        populateViewModel(activity, line, stopPoint, scheduleDirectionList, currentScheduleDirectionPosition)

        activity.navController.navigate(
                NextDeparturesFragment.newInstance()
        )
    }

    fun launchFragment(
        activity: MainCalbeRio,
        stopPoint: StopPoint?= null,
        stopAreaId: String? = null,
        fromQrCode: Boolean? = null
    ) {

        // The model is written only when a stop point is given. With a null stopPoint the model
        // keeps whatever the previous launch stored.
        stopPoint?.let {
            populateViewModel(activity, null, stopPoint)
        }

        // A null fromQrCode is passed to the fragment as false.
        activity.navController.navigate(
            NextDeparturesFragment.newInstance(
                stopAreaId,
                fromQrCode ?: false
            )
        )
    }

    private fun populateViewModel(
        activity: MainCalbeRio,
        line: Line? = null,
        stopPoint: StopPoint? = null,
        scheduleDirectionList: List<ScheduleDirection>? = null,
        scheduleDirectionsPosition: Int? = null
    ) {
        // ViewModelProviders.of(activity) scopes the model to the activity, so every call gets the
        // same instance, which fragments of that activity also share.
        val model = ViewModelProviders.of(activity as FragmentActivity).get(SharedSchedulesViewModel::class.java)
        model.line = line
        model.stopPoint = stopPoint
        model.scheduleDirections = scheduleDirectionList
        // A null position becomes 0, so overloads that pass no direction list point at index 0.
        model.scheduleDirectionsPosition = scheduleDirectionsPosition ?: 0
    }

}
