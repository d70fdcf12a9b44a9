/*
 * Lets the timeline adapter show departure items. It claims only TimelineDepartureAdapterItem
 * entries and creates a TimelineDepartureViewHolder for them. Binding does no work, since the
 * departure layout shows nothing that depends on the item.
 */
package com.`is`.android.views.roadmapv2.timeline.view.steps.departure

import android.view.ViewGroup

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.`is`.android.views.roadmapv2.timeline.model.base.TimelineAdapterItem
import com.`is`.android.views.roadmapv2.timeline.model.other.TimelineDepartureAdapterItem

class TimelineDepartureAdapterDelegate :
    AbsListItemAdapterDelegate<TimelineDepartureAdapterItem, TimelineAdapterItem, TimelineDepartureViewHolder>() {

    /**
     * The type check alone picks this delegate, so item position and the neighbouring items play
     * no part.
     */
    override fun isForViewType(item: TimelineAdapterItem, items: List<TimelineAdapterItem>, position: Int): Boolean {
        return item is TimelineDepartureAdapterItem
    }

    override fun onCreateViewHolder(parent: ViewGroup): TimelineDepartureViewHolder {
        return TimelineDepartureViewHolder(parent)
    }

    override fun onBindViewHolder(item: TimelineDepartureAdapterItem, viewHolder: TimelineDepartureViewHolder, list: List<Any>) {
        // nothing to do
    }
}
