/*
 * Sends bike steps in a guiding step list to GuidingBikeStepViewHolder. Each row is bound with the
 * timeline states and click listener given to the constructor, so every bike row uses the same two
 * objects.
 */
package com.`is`.android.views.guiding.steps.view.adapterdelegates

import android.view.ViewGroup
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.`is`.android.views.guiding.model.GuidingStep
import com.`is`.android.views.roadmapv2.timeline.TimelineStates

class GuidingBikeStepAdapterDelegate(
        private val timelineStates: TimelineStates,
        private val itineraryClickListener: ItineraryClickListener?
) : AbsListItemAdapterDelegate<GuidingStep.Bike, GuidingStep, GuidingBikeStepViewHolder>() {

    override fun isForViewType(item: GuidingStep, items: MutableList<GuidingStep>, position: Int): Boolean = item is GuidingStep.Bike

    public override fun onCreateViewHolder(parent: ViewGroup) = GuidingBikeStepViewHolder(parent)

    override fun onBindViewHolder(item: GuidingStep.Bike, viewHolder: GuidingBikeStepViewHolder, payloads: MutableList<Any>) {
        viewHolder.bindItem(item, timelineStates, itineraryClickListener)
    }

    /**
     * Receives the whole GuidingStep.Bike when its guidance button is tapped; with a null listener
     * the tap does nothing.
     */
    interface ItineraryClickListener {
        fun onBikeStepClicked(step: GuidingStep.Bike)
    }
}
