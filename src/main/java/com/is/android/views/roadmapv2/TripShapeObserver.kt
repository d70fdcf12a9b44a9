/*
 * Stores each emitted trip shape in the `tripShape` holder. If `JourneyObserver` has already
 * stored a journey, it publishes a fresh `GuidingArgs` built from both.
 */
package com.`is`.android.views.roadmapv2

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.`is`.android.domain.trip.TripShapeV2
import com.`is`.android.domain.trip.results.Journey
import com.`is`.android.views.guiding.GuidingArgs
import kotlin.jvm.internal.Ref

/**
 * Updates [guidingArgs] value when [TripShapeV2] emits.
 */
internal class TripShapeObserver(
    private val guidingArgs: MediatorLiveData<GuidingArgs>,
    private val tripShape: Ref.ObjectRef<TripShapeV2?>,
    private val journey: Ref.ObjectRef<Journey?>
) : Observer<TripShapeV2> {

    override fun onChanged(newTripShape: TripShapeV2) {
        // The shape is saved first, so a journey arriving later can pair with it.
        tripShape.element = newTripShape
        val journey = journey.element
        // Steps are copied into a list, or an empty one if null. While no journey is stored,
        // nothing is emitted.
        if (journey != null) this.guidingArgs.value = GuidingArgs(
            journey,
            journey.steps?.toList() ?: arrayListOf(),
            newTripShape
        )
    }
}
