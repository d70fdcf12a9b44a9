/*
 * Plugs Step rows into an AdapterDelegates list adapter. Any TimelineAdapterItem that is a Step is
 * claimed and gets a TimelineBasicStepViewHolder. It is then bound with the TimelineStates and
 * listener that this delegate shares across rows.
 */
package com.`is`.android.views.roadmapv2.timeline.view.steps.basic

import android.view.ViewGroup
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.`is`.android.domain.trip.results.step.Step
import com.`is`.android.views.roadmapv2.timeline.RoadmapV2TimelineListener
import com.`is`.android.views.roadmapv2.timeline.TimelineStates
import com.`is`.android.views.roadmapv2.timeline.model.base.TimelineAdapterItem

class TimelineBasicStepAdapterDelegate(private val timelineStates: TimelineStates,
                                       private val timelineListener: RoadmapV2TimelineListener) : AbsListItemAdapterDelegate<Step, TimelineAdapterItem, TimelineBasicStepViewHolder>() {

    override fun isForViewType(item: TimelineAdapterItem, items: List<TimelineAdapterItem>, position: Int): Boolean {
        return item is Step;
    }

    override fun onCreateViewHolder(parent: ViewGroup): TimelineBasicStepViewHolder {
        return TimelineBasicStepViewHolder(parent);
    }

    /**
     * The payload list is ignored, so every bind, partial or not, rebinds the whole row.
     */
    override fun onBindViewHolder(step: Step, viewHolder: TimelineBasicStepViewHolder, list: List<Any>) {
        viewHolder.bindItem(step, timelineStates, timelineListener);
    }
}
