/*
 * Keeps the selected stop point, line and schedule directions as plain mutable fields in a
 * ViewModel, with no logic of its own.
 */
package com.`is`.android.views.schedules

import androidx.lifecycle.ViewModel

import com.`is`.android.domain.network.location.line.Line
import com.`is`.android.domain.network.location.stop.StopPoint
import com.`is`.android.domain.schedules.nextdepartures.v3.ScheduleDirection

class SharedSchedulesViewModel : ViewModel() {

    var stopPoint: StopPoint? = null
    var scheduleDirections: List<ScheduleDirection>? = null
    /**
     * Index into scheduleDirections; it defaults to 0 and is not checked against that list's size.
     */
    var scheduleDirectionsPosition: Int = 0
    var line: Line? = null
}
