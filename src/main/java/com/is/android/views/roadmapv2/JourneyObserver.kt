package com.`is`.android.views.roadmapv2

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.`is`.android.domain.trip.TripShapeV2
import com.`is`.android.domain.trip.results.Journey
import com.`is`.android.views.guiding.GuidingArgs
import kotlin.jvm.internal.Ref

/**
 * Updates [thisApply] value when [Journey] emits.
 */
internal class JourneyObserver(
    private val thisApply: MediatorLiveData<GuidingArgs>,
    private val journey: Ref.ObjectRef<Journey?>,
    private val tripShape: Ref.ObjectRef<TripShapeV2?>
) : Observer<Journey> {

    override fun onChanged(newJourney: Journey) {
        // The journey is stored before the check so a trip shape arriving later can pair with it.
        journey.element = newJourney
        val tShape = tripShape.element
        // Nothing is emitted until both values have arrived; a journey with null steps gets an
        // empty list.
        if (tShape != null) this.thisApply.value = GuidingArgs(
            newJourney,
            newJourney.steps?.toList() ?: arrayListOf(),
            tShape
        )
    }
}
