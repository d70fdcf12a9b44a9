/*
 * Lets the timeline adapter show ExtendedInfoStep items. It holds the shared TimelineStates and
 * RoadmapV2TimelineListener given at construction. On every bind it passes both, with the step, to
 * the view holder's bindItem. Each created holder therefore reads the same state and reports to
 * the same listener.
 */
package com.`is`.android.views.roadmapv2.timeline.view.steps.extendedinfo

import android.view.ViewGroup

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.`is`.android.domain.trip.results.step.ExtendedInfoStep
import com.`is`.android.views.roadmapv2.timeline.RoadmapV2TimelineListener
import com.`is`.android.views.roadmapv2.timeline.TimelineStates
import com.`is`.android.views.roadmapv2.timeline.model.base.TimelineAdapterItem

class TimelineExtendedInfoStepAdapterDelegate(
    private val timelineStates: TimelineStates,
    private val timelineListener: RoadmapV2TimelineListener)
    : AbsListItemAdapterDelegate<ExtendedInfoStep, TimelineAdapterItem, TimelineExtendedInfoStepViewHolder>() {

    /**
     * Only the item's type counts, so every ExtendedInfoStep subtype, bike and car steps included,
     * goes through this delegate.
     */
    override fun isForViewType(item: TimelineAdapterItem, items: List<TimelineAdapterItem>, position: Int): Boolean {
        return item is ExtendedInfoStep
    }

    override fun onCreateViewHolder(parent: ViewGroup): TimelineExtendedInfoStepViewHolder {
        return TimelineExtendedInfoStepViewHolder(parent)
    }

    /**
     * The payload list is ignored, so every bind redraws the whole row.
     */
    override fun onBindViewHolder(step: ExtendedInfoStep, viewHolder: TimelineExtendedInfoStepViewHolder, list: List<Any>) {
        viewHolder.bindItem(step, timelineStates, timelineListener)
    }
}
