/*
 * Inflates the arrival row layout and fills its header title with the final step's arrival hour
 * and destination. The header label view is what getDeparturePointYAnchorView returns to the
 * decoratable base class.
 */
package com.`is`.android.views.roadmapv2.timeline.view.steps.arrival

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.`is`.android.R
import com.`is`.android.domain.trip.results.step.Step
import com.`is`.android.views.roadmapv2.timeline.view.steps.base.TimelineBaseStepDecoratableViewHolder
import com.`is`.android.views.roadmapv2.timeline.view.steps.base.TimelineViewHolderHelper

class TimelineArrivalViewHolder(parent: ViewGroup) :
    TimelineBaseStepDecoratableViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.roadmap_v2_timeline_item_arrival, parent, false)) {

    private val stepHeaderLabel: TextView = itemView.findViewById(R.id.step_header_arrival_label)
    private val stepHeaderTitle: TextView = itemView.findViewById(R.id.step_header_title)

    override fun getDeparturePointYAnchorView(): View {
        return stepHeaderLabel
    }

    fun bindItem(lastStep: Step) {
        stepHeaderTitle.text = getHeaderTitle(lastStep)
    }

    private fun getHeaderTitle(step: Step): CharSequence {
        // When step.to is null, name and city reach the helper as null. A null result from the
        // helper gives an empty title rather than an error.
        val to = step.to
        return TimelineViewHolderHelper.getDepartureInfos(step.arrivalHour, to?.name, to?.city) ?: ""
    }
}
