package com.`is`.android.views.guiding.steps.view.adapterdelegates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.`is`.android.R
import com.`is`.android.views.guiding.model.GuidingStep
import com.`is`.android.views.roadmapv2.timeline.TimelineStates
import com.`is`.android.views.roadmapv2.timeline.view.steps.basic.TimelineBasicStepViewHolder

/**
 * A guiding step page: the roadmap step card in a scroll view, without overflow menu by default.
 */
open class GuidingBasicStepViewHolder(parent: ViewGroup) : TimelineBasicStepViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.guiding_roadmap_v2_timeline_item_step_view, parent, false)
) {

    open fun bindItem(step: GuidingStep, timelineStates: TimelineStates) {
        bindItem(step.step, timelineStates, null)
        stepOverflow.visibility = View.GONE
        stepHeaderTitle.visibility = View.VISIBLE
    }
}
