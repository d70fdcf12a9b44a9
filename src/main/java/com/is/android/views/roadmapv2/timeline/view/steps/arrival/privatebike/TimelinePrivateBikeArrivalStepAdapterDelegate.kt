/*
 * Handles the arrival row when the last step is a PrivateBikeStep. It inflates the private bike
 * arrival holder and passes it the timeline listener, so the holder's bike park button can call
 * back. Each bind rebinds the step in full, and payloads are ignored.
 */
package com.`is`.android.views.roadmapv2.timeline.view.steps.arrival.privatebike

import android.view.ViewGroup

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.`is`.android.domain.trip.results.step.PrivateBikeStep
import com.`is`.android.views.roadmapv2.timeline.RoadmapV2TimelineListener
import com.`is`.android.views.roadmapv2.timeline.model.base.TimelineAdapterItem
import com.`is`.android.views.roadmapv2.timeline.model.other.TimelineArrivalAdapterItem

class TimelinePrivateBikeArrivalStepAdapterDelegate(private val timelineListener: RoadmapV2TimelineListener) :
    AbsListItemAdapterDelegate<TimelineArrivalAdapterItem, TimelineAdapterItem, TimelinePrivateBikeArrivalViewHolder>() {
    override fun isForViewType(item: TimelineAdapterItem, items: MutableList<TimelineAdapterItem>, position: Int): Boolean {
        // Both checks are needed, because the item type alone would also claim arrivals whose step
        // is of another type.
        return item is TimelineArrivalAdapterItem && item.arrivalStep is PrivateBikeStep
    }

    override fun onCreateViewHolder(parent: ViewGroup): TimelinePrivateBikeArrivalViewHolder {
        return TimelinePrivateBikeArrivalViewHolder(parent)
    }

    override fun onBindViewHolder(
        item: TimelineArrivalAdapterItem,
        viewHolder: TimelinePrivateBikeArrivalViewHolder,
        payloads: MutableList<Any>
    ) {
        viewHolder.bindItem(item.arrivalStep, timelineListener)
    }
}
