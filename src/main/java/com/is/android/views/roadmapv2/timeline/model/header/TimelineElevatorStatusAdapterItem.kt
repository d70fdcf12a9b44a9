/*
 * Holds the elevator status header row's state, a loading flag and optional per-stop elevator info
 * (both defaulting to empty), and turns it into a summary label.
 */
package com.`is`.android.views.roadmapv2.timeline.model.header

import android.content.res.Resources
import com.`is`.android.R
import com.`is`.android.domain.accessiblity.StopAreaCrowdSourcingElevatorInfo
import com.`is`.android.views.roadmapv2.timeline.model.base.TimelineAdapterItem

data class TimelineElevatorStatusAdapterItem(
    val loading: Boolean = false,
    val elevatorsInfo: List<StopAreaCrowdSourcingElevatorInfo>? = null
) : TimelineAdapterItem {

    fun getStatusText(res: Resources): String {
        // An elevator counts as unavailable if its state is set to anything besides AVAILABLE or
        // NO_INFO, or if it is AVAILABLE but crowdsourcing has at least one update and lists
        // NOT_AVAILABLE; null info counts 0.
        val countUnavailableElevator =
            elevatorsInfo?.flatMap { it.elevators }
                ?.count { elevator ->
                    (elevator.state != null && elevator.state != "AVAILABLE" && elevator.state != "NO_INFO") ||
                            (elevator.state == "AVAILABLE" && (elevator.crowdsourcing?.nbOfUpdates ?: 0) > 0 && elevator.crowdsourcing?.actions?.contains(
                                "NOT_AVAILABLE"
                            ) == true)
                }
                ?: 0

        // For example, 3 unavailable elevators pick the plural string formatted with 3, while 0
        // falls back to the generic status string.
        return if (countUnavailableElevator != 0) res.getQuantityString(
            R.plurals.roadmap_elevators_count_unavailable,
            countUnavailableElevator,
            countUnavailableElevator
        ) else
            res.getString(R.string.roadmap_elevator_status_main_status)
    }
}
