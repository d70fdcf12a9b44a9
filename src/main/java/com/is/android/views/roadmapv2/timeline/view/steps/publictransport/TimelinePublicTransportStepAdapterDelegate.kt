/*
 * Connects public-transport steps to a list adapter built on the adapterdelegates library.
 * isForViewType claims only PTStep items, onCreateViewHolder builds a
 * TimelinePublicTransportStepViewHolder from the parent, and onBindViewHolder passes the step with
 * the shared activity, TimelineStates and listener to the holder's bindItem. The same
 * TimelineStates object goes to every bind, so per-position state outlives recycled holders.
 */
package com.`is`.android.views.roadmapv2.timeline.view.steps.publictransport

import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.`is`.android.domain.trip.results.step.PTStep
import com.`is`.android.views.roadmapv2.timeline.RoadmapV2TimelineListener
import com.`is`.android.views.roadmapv2.timeline.TimelineStates
import com.`is`.android.views.roadmapv2.timeline.model.base.TimelineAdapterItem

class TimelinePublicTransportStepAdapterDelegate(private val activity: AppCompatActivity?,
                                                 private val timelineStates: TimelineStates,
                                                 private val timelineListener: RoadmapV2TimelineListener) : AbsListItemAdapterDelegate<PTStep, TimelineAdapterItem, TimelinePublicTransportStepViewHolder>() {

    override fun isForViewType(item: TimelineAdapterItem, items: List<TimelineAdapterItem>, position: Int): Boolean {
        return  item is PTStep
    }

    public override fun onCreateViewHolder(parent: ViewGroup): TimelinePublicTransportStepViewHolder {
        return TimelinePublicTransportStepViewHolder(parent)
    }

    /**
     * The payload list is ignored, so every bind is a full rebind; activity may be null and is
     * passed on unchanged.
     */
    override fun onBindViewHolder(step: PTStep, viewHolder: TimelinePublicTransportStepViewHolder, list: List<Any>) {
        viewHolder.bindItem(activity, step, timelineStates, timelineListener)
    }
}
