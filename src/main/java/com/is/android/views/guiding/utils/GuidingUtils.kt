/*
 * Picks the status text for a step: get off at the station for public transport, otherwise a walk,
 * drive or bike message.
 */
package com.`is`.android.views.guiding.utils

import android.content.res.Resources
import com.calberio.data.transport.Modes
import com.`is`.android.R
import com.`is`.android.domain.trip.results.step.Step

fun Step?.getGuidingStepStatus(res: Resources): String {
    this ?: return ""

    return when {
        Modes.isPT(mode.mode) -> res.getString(R.string.guiding_step_info_get_off_to_station)
        else -> {
            // Returns an empty string for any other mode, the same result as for a null step.
            when (mode) {
                Modes.WALK -> res.getString(R.string.guiding_step_info_walk)
                Modes.CAR -> res.getString(R.string.guiding_step_info_drive)
                Modes.BIKES, Modes.BIKE, Modes.PBIKE, Modes.BIKESHARINGSTATION -> res.getString(R.string.guiding_step_info_bike)
                else -> ""
            }
        }
    }
}
