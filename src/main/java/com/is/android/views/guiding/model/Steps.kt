/*
 * Turns a journey's steps into guiding steps and lists the stops each guiding step covers.
 * getGuidingSteps maps every step through toGuidingStep, then follows each public transport
 * Departure with a Combined step on the same PT step; getAllGuidingStops and getAllStopsCounts
 * read stops from the resulting steps.
 */
package com.`is`.android.views.guiding.model

import android.content.Context

import com.`is`.android.Parameters
import com.`is`.android.domain.network.location.stop.Stop
import com.`is`.android.domain.trip.results.Journey
import com.`is`.android.domain.trip.results.JourneyType
import com.`is`.android.domain.trip.results.step.BikeSharingStationStep
import com.`is`.android.domain.trip.results.step.BikeStep
import com.`is`.android.domain.trip.results.step.PTStep
import com.`is`.android.domain.trip.results.step.PrivateBikeStep
import com.`is`.android.domain.trip.results.step.Step
import com.`is`.android.domain.trip.results.step.WalkStep

fun Journey.getGuidingSteps(): List<GuidingStep> {
    // A null step list or null entries are dropped, so a journey without steps yields an empty
    // list.
    val steps: MutableList<Step> = this.steps?.filterNotNull()?.toMutableList() ?: mutableListOf()
    // A departure step is followed by a combined step for the same public transport leg
    return steps.map { it.toGuidingStep() }.flatMap {
        when (it) {
            is GuidingStep.PublicTransport.Departure -> listOf(it.copy(ptStep = it.ptStep), GuidingStep.PublicTransport.Combined(it.ptStep))
            else -> listOf(it)
        }
    }
}

/**
 * && binds tighter than ||, so each journey type is checked against its own guiding setting.
 */
fun Journey.hasGuiding(ctx: Context): Boolean =
        (this.journeyType == JourneyType.PUBLIC_TRANSPORT) && Parameters.hasGuiding(ctx) ||
                (JourneyType.BIKES.contains(this.journeyType)) && Parameters.hasBikeGuiding(ctx)

fun Step.toGuidingStep(): GuidingStep = when (this) {
    is PTStep -> {
        val from = this.from
        val schedules = from?.schedules

        // Without an origin or schedules there, the step stays Simple and is never split into
        // Departure and Combined.
        if (from == null || schedules == null || schedules.isEmpty()) {
            GuidingStep.PublicTransport.Simple(this)
        } else {
            GuidingStep.PublicTransport.Departure(this)
        }
    }
    is WalkStep -> GuidingStep.Walk(this)
    is BikeStep ->  GuidingStep.Bike.SharedBike(this)
    is BikeSharingStationStep -> GuidingStep.Bike.BikeSharingStation(this)
    is PrivateBikeStep -> GuidingStep.Bike.PrivateBike(this)
    else -> GuidingStep.BasicStep(this)
}

fun GuidingStep.getAllGuidingStops(): List<Stop> {
    val list: MutableList<Stop> = mutableListOf()
    val isSimplePT = this is GuidingStep.PublicTransport.Simple
 	// Combined steps skip the origin because the Departure before them already lists it.
 	if (isSimplePT || this is GuidingStep.PublicTransport.Departure) list.add(this.from)

    if (this is GuidingStep.PublicTransport.Combined || isSimplePT) {
        list.addAll((this as GuidingStep.PublicTransport).steps)
    }
    if (this is GuidingStep.Bike.BikeSharingStation) {list.add(this.bikeSharingStationStep.bikeSharingStation)}
    // Every guiding step ends with its destination.
    list.add(this.to)
    return list
}

fun GuidingStep.PublicTransport.getAllStopsCounts(): Int {
    // Simple adds origin and destination around its stops (3 stops give 5); Combined adds only the
    // destination (3 give 4).
    return if (this is GuidingStep.PublicTransport.Simple) this.steps.size + 2 else this.steps.size + 1
}
