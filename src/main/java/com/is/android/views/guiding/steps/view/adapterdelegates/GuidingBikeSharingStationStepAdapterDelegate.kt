package com.`is`.android.views.guiding.steps.view.adapterdelegates

import android.view.View
import android.view.ViewGroup
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.`is`.android.nornetor.domain.NavigationStatus
import com.`is`.android.views.guiding.model.GuidingStep
import com.`is`.android.views.roadmapv2.timeline.TimelineStates

/**
 * The bike sharing station where the bike is taken or left: the station card, whose button starts
 * the bike guidance as long as it has not started.
 */
class GuidingBikeSharingStationStepAdapterDelegate(
    private val timelineStates: TimelineStates,
    private val itineraryClickListener: GuidingBikeStepAdapterDelegate.ItineraryClickListener?
) : AbsListItemAdapterDelegate<GuidingStep.Bike.BikeSharingStation, GuidingStep, GuidingBikeSharingStationStepAdapterDelegate.GuidingBikeSharingStationStepViewHolder>() {

    override fun isForViewType(item: GuidingStep, items: MutableList<GuidingStep>, position: Int): Boolean =
        item is GuidingStep.Bike.BikeSharingStation

    public override fun onCreateViewHolder(parent: ViewGroup) = GuidingBikeSharingStationStepViewHolder(parent)

    override fun onBindViewHolder(item: GuidingStep.Bike.BikeSharingStation, viewHolder: GuidingBikeSharingStationStepViewHolder, payloads: MutableList<Any>) {
        viewHolder.bindItem(item, timelineStates, itineraryClickListener)
    }

    class GuidingBikeSharingStationStepViewHolder(parent: ViewGroup) : GuidingBikeStepViewHolder(parent) {
        fun bindItem(step: GuidingStep.Bike.BikeSharingStation, timelineStates: TimelineStates,
                     itineraryClickListener: GuidingBikeStepAdapterDelegate.ItineraryClickListener?) {
            super.bindItem(step, timelineStates, itineraryClickListener)
            stepOverflow.visibility = when (step.guidingStatus) {
                NavigationStatus.STOPPED, NavigationStatus.READY -> View.VISIBLE
                else -> View.GONE
            }
        }
    }
}
