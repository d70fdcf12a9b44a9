/*
 * Wraps a trip Step in a sealed hierarchy so guiding code can branch on the kind of step with an
 * exhaustive when. Accessors read through to the wrapped step on every call instead of holding
 * copies. Only Bike adds state of its own, a mutable guidingStatus that starts at STOPPED.
 */
package com.`is`.android.views.guiding.model

import com.calberio.data.transport.Modes
import com.`is`.android.domain.network.location.line.Line
import com.`is`.android.domain.network.location.stop.Stop
import com.`is`.android.domain.trip.results.Schedule
import com.`is`.android.domain.trip.results.step.BikeSharingStationStep
import com.`is`.android.domain.trip.results.step.BikeStep
import com.`is`.android.domain.trip.results.step.PTStep
import com.`is`.android.domain.trip.results.step.PrivateBikeStep
import com.`is`.android.domain.trip.results.step.Step
import com.`is`.android.domain.trip.results.step.WalkStep
import com.`is`.android.nornetor.domain.NavigationStatus

/**
 * Subclasses override step with a narrower type taken from their constructor, so from, to,
 * routeProjection and mode read the same object as the subclass fields.
 */
sealed class GuidingStep(open val step: Step) {
    val from: Stop get() = step.from
    val to: Stop get() = step.to
    val routeProjection: Array<String>? get() = step.routeProjection
    val mode: Modes get() = step.mode

    data class BasicStep(override val step: Step) : GuidingStep(step)

    sealed class PublicTransport(open val ptStep: PTStep) : GuidingStep(ptStep) {
        val lastStop: Stop get() = ptStep.toStop
        val line: Line get() = ptStep.line
        val steps: List<Stop> get() = ptStep.steps
        /**
         * Simple and Departure keep 1, while Combined overrides it to 0.
         */
        open val offset = 1

        data class Simple(override val ptStep: PTStep) : PublicTransport(ptStep)
        data class Combined(override val ptStep: PTStep) : PublicTransport(ptStep) {
            override val offset = 0
        }
        data class Departure(override val ptStep: PTStep) : PublicTransport(ptStep) {
            /**
             * Departure takes schedules and station from the step's origin stop, not from
             * lastStop.
             */
            val schedules: List<Schedule> get() = ptStep.from.schedules
            val station: Stop get() = ptStep.from
        }
    }

    data class Walk(val walkStep: WalkStep) : GuidingStep(walkStep) {
        val fromStop: Stop get() = walkStep.fromStop
        val toStop: Stop get() = walkStep.toStop
    }

    /**
     * guidingStatus sits outside the data subclasses' constructors, so equals, hashCode and
     * toString ignore it, and copy() resets it to STOPPED.
     */
    sealed class Bike(step: Step, var guidingStatus: NavigationStatus = NavigationStatus.STOPPED) : GuidingStep(step) {
        data class SharedBike(val sharedBikeStep: BikeStep) : Bike(sharedBikeStep)
        data class PrivateBike(val privateBikeStep: PrivateBikeStep) : Bike(privateBikeStep)
        data class BikeSharingStation(val bikeSharingStationStep: BikeSharingStationStep) : Bike(bikeSharingStationStep) {
            /**
             * Lets a value be called as station() to reach the domain station held by its step.
             */
            operator fun invoke(): com.`is`.android.domain.network.location.bikesharingstation.BikeSharingStation =
                bikeSharingStationStep.bikeSharingStation
        }
    }
}
