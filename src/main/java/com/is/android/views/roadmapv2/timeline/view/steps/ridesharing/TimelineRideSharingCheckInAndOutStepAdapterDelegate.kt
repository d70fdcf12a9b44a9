/*
 * Tells the timeline list which items are ride-sharing check-in or check-out steps, creates a
 * holder for them and hands each bound step to that holder's bindItem, which chooses the header
 * label.
 */
package com.`is`.android.views.roadmapv2.timeline.view.steps.ridesharing

import android.view.ViewGroup

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.`is`.android.domain.trip.results.step.RideSharingCheckInAndOutStep
import com.`is`.android.views.roadmapv2.timeline.model.base.TimelineAdapterItem

class TimelineRideSharingCheckInAndOutStepAdapterDelegate : AbsListItemAdapterDelegate<RideSharingCheckInAndOutStep, TimelineAdapterItem, TimelineRideSharingInAndOutStepViewHolder>() {
    /**
     * Matches purely by runtime type, so any RideSharingCheckInAndOutStep is claimed here
     * regardless of its position or neighbours.
     */
    override fun isForViewType(item: TimelineAdapterItem, items: List<TimelineAdapterItem>, position: Int): Boolean =
            item is RideSharingCheckInAndOutStep

    override fun onCreateViewHolder(parent: ViewGroup): TimelineRideSharingInAndOutStepViewHolder =
            TimelineRideSharingInAndOutStepViewHolder(parent)

    override fun onBindViewHolder(step: RideSharingCheckInAndOutStep, viewHolder: TimelineRideSharingInAndOutStepViewHolder, list: List<Any>) {
        viewHolder.bindItem(step)
    }
}
