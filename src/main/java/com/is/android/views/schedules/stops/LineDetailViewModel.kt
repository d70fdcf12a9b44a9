/*
 * Holds line-detail screen state in a ViewModel so it survives configuration changes; all five
 * fields are nullable and stay null until callers assign them.
 */
package com.`is`.android.views.schedules.stops

import androidx.lifecycle.ViewModel

import com.`is`.android.domain.disruptions.TimeSortedLinesDisruptions
import com.`is`.android.domain.network.location.line.Line
import com.`is`.android.domain.network.location.stop.StopArea

class LineDetailViewModel : ViewModel() {
    var line: Line? = null
    var stopArea: StopArea? = null
    var startTabPos: Int? = null
    var current: Boolean? = null
    var disruptions: TimeSortedLinesDisruptions? = null
}
