/*
 * Sends walk steps in a guiding list to GuidingWalkStepViewHolder. Each row is bound with the
 * timeline states and click listener given to the constructor.
 */
package com.`is`.android.views.guiding.steps.view.adapterdelegates

import android.view.ViewGroup
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.`is`.android.domain.trip.results.step.WalkStep
import com.`is`.android.views.guiding.model.GuidingStep
import com.`is`.android.views.roadmapv2.timeline.TimelineStates

class GuidingWalkStepAdapterDelegate(
        private val timelineStates: TimelineStates,
        private val itineraryClickListener: ItineraryClickListener?
) : AbsListItemAdapterDelegate<GuidingStep.Walk, GuidingStep, GuidingWalkStepViewHolder>() {

    override fun isForViewType(item: GuidingStep, items: MutableList<GuidingStep>, position: Int): Boolean = item is GuidingStep.Walk

    public override fun onCreateViewHolder(parent: ViewGroup) = GuidingWalkStepViewHolder(parent)

    override fun onBindViewHolder(item: GuidingStep.Walk, viewHolder: GuidingWalkStepViewHolder, payloads: MutableList<Any>) {
        viewHolder.bindItem(item, timelineStates, itineraryClickListener)
    }

    /**
     * Unlike the bike listener, this one receives the step's inner WalkStep rather than the
     * GuidingStep wrapper; with a null listener the tap does nothing.
     */
    interface ItineraryClickListener {
        fun onWalkStepClicked(step: WalkStep)
    }
}
