/*
 * Supplies the timeline list's arrival row: it claims every TimelineArrivalAdapterItem, builds a
 * TimelineArrivalViewHolder and binds it with the item's arrival step.
 */
package com.`is`.android.views.roadmapv2.timeline.view.steps.arrival

import android.view.ViewGroup

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.`is`.android.views.roadmapv2.timeline.model.base.TimelineAdapterItem
import com.`is`.android.views.roadmapv2.timeline.model.other.TimelineArrivalAdapterItem

class TimelineArrivalAdapterDelegate : AbsListItemAdapterDelegate<TimelineArrivalAdapterItem, TimelineAdapterItem, TimelineArrivalViewHolder>() {
    override fun isForViewType(item: TimelineAdapterItem, items: MutableList<TimelineAdapterItem>, position: Int): Boolean {
        // A private bike arrival also passes this check, so which delegate draws that item depends
        // on the order in which the delegates are registered.
        return item is TimelineArrivalAdapterItem
    }

    override fun onCreateViewHolder(parent: ViewGroup): TimelineArrivalViewHolder {
        return TimelineArrivalViewHolder(parent)
    }

    override fun onBindViewHolder(item: TimelineArrivalAdapterItem, viewHolder: TimelineArrivalViewHolder, payloads: MutableList<Any>) {
        viewHolder.bindItem(item.arrivalStep)
    }
}
