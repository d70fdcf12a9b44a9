/*
 * Maps a step to its ordered stops: the origin, then the intermediate stops for `PTStep` only,
 * then the destination.
 */
package com.`is`.android.views.roadmapv2

import com.`is`.android.domain.network.location.stop.Stop
import com.`is`.android.domain.trip.results.step.PTStep
import com.`is`.android.domain.trip.results.step.Step

internal object StepToStops : (Step) -> List<Stop> {
    override fun invoke(step: Step): List<Stop> {
        val stops = arrayListOf<Stop>()

        // A non-`PTStep` step always yields exactly two stops.
        stops.add(step.from)
        if (step is PTStep) stops.addAll(step.steps)
        stops.add(step.to)

        return stops
    }
}
