package com.`is`.android.views.roadmapv2.timeline.view.steps.stand

import android.app.Activity
import android.view.ViewGroup
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.`is`.android.domain.trip.results.step.Step
import com.`is`.android.views.roadmapv2.timeline.RoadmapV2TimelineListener
import com.`is`.android.views.roadmapv2.timeline.model.base.TimelineAdapterItem

/**
 * Steps that start or end at a stand (bike sharing station, park): the stand with its availability,
 * and the choice of another stand when the trip offers alternatives.
 */
class TimelineStandAdapterDelegate(
    private val activity: Activity,
    private val timelineListener: RoadmapV2TimelineListener
) : AbsListItemAdapterDelegate<Step, TimelineAdapterItem, TimelineStandViewHolder>() {

    override fun isForViewType(item: TimelineAdapterItem, items: MutableList<TimelineAdapterItem>, position: Int): Boolean {
        // Only steps that carry a stand are shown by this delegate.
        return item is Step && item.stand != null
    }

    override fun onCreateViewHolder(parent: ViewGroup): TimelineStandViewHolder {
        // The activity's inflater is used, so the row is inflated with the activity's theme.
        return TimelineStandViewHolder(activity.layoutInflater, parent)
    }

    /**
     * Payloads are ignored: each update rebinds the whole row.
     */
    override fun onBindViewHolder(item: Step, viewHolder: TimelineStandViewHolder, payloads: MutableList<Any>) {
        viewHolder.bindItem(item, timelineListener)
    }
}
