/*
 * Parcelable bundle of a journey, its steps and optional, mutable trip shapes, so they can be
 * passed between Android components.
 */
package com.`is`.android.views.guiding

import android.os.Parcelable

import com.`is`.android.domain.trip.TripShapeV2
import com.`is`.android.domain.trip.results.Journey
import com.`is`.android.domain.trip.results.step.Step

import kotlinx.android.parcel.Parcelize

@Parcelize
data class GuidingArgs(
    val journey: Journey,
    val journeySteps : List<Step>,
    var tripShapes: TripShapeV2?): Parcelable
