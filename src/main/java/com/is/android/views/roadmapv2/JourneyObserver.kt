/*
 * Stores each emitted journey in the `journey` holder. Once `TripShapeObserver` has filled the
 * `tripShape` holder, it publishes a fresh `GuidingArgs` built from both.
 */
package com.`is`.android.views.roadmapv2

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.`is`.android.domain.trip.TripShapeV2
import com.`is`.android.domain.trip.results.Journey
import com.`is`.android.views.guiding.GuidingArgs
import kotlin.jvm.internal.Ref

/**
 * Updates [guidingArgs] value when [Journey] emits.
 */
internal class JourneyObserver(
    private val guidingArgs: MediatorLiveData<GuidingArgs>,
    private val journey: Ref.ObjectRef<Journey?>,
    private val tripShape: Ref.ObjectRef<TripShapeV2?>
) : Observer<Journey> {

    override fun onChanged(newJourney: Journey) {
        // The journey is saved before the shape check, so a shape that arrives later can still be
        // paired with it.
        journey.element = newJourney
        val shape = tripShape.element
        // Null steps become an empty list. While no shape is stored, nothing is published.
        if (shape != null) this.guidingArgs.value = GuidingArgs(
            newJourney,
            newJourney.steps?.toList() ?: arrayListOf(),
            shape
        )
    }
}
