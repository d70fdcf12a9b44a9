/*
 * Sends public transport guiding steps to GuidingPublicTransportStepViewHolder. Each row is bound
 * with the timeline states and the timeline listener given to the constructor.
 */
package com.`is`.android.views.guiding.steps.view.adapterdelegates

import android.view.ViewGroup
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.`is`.android.views.guiding.model.GuidingStep
import com.`is`.android.views.roadmapv2.timeline.RoadmapV2TimelineListener
import com.`is`.android.views.roadmapv2.timeline.TimelineStates

class GuidingPublicTransportStepAdapterDelegate(
        private val timelineStates: TimelineStates,
        private val timelineListener: RoadmapV2TimelineListener?
) :
        AbsListItemAdapterDelegate<GuidingStep.PublicTransport, GuidingStep, GuidingPublicTransportStepViewHolder>() {

    /**
     * Claims only the Combined, Departure and Simple subtypes, each checked explicitly. A
     * PublicTransport item of any other subtype is not claimed by this delegate, and binding
     * relies on every claimed item already being a PublicTransport.
     */
    override fun isForViewType(item: GuidingStep, items: MutableList<GuidingStep>, position: Int): Boolean {
        return item is GuidingStep.PublicTransport.Combined
                || item is GuidingStep.PublicTransport.Departure
                || item is GuidingStep.PublicTransport.Simple
    }

    public override fun onCreateViewHolder(parent: ViewGroup) = GuidingPublicTransportStepViewHolder(parent)

    override fun onBindViewHolder(item: GuidingStep.PublicTransport, viewHolder: GuidingPublicTransportStepViewHolder, payloads: MutableList<Any>) {
        viewHolder.bindItem(item, timelineStates, timelineListener)
    }
}
