/*
 * Inflates the departure timeline row and exposes its header label as the departure point's
 * vertical anchor for the decoratable step base class.
 */
package com.`is`.android.views.roadmapv2.timeline.view.steps.departure

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.`is`.android.R
import com.`is`.android.views.roadmapv2.timeline.view.steps.base.TimelineBaseStepDecoratableViewHolder

class TimelineDepartureViewHolder(parent: ViewGroup) : TimelineBaseStepDecoratableViewHolder(
    LayoutInflater.from(parent.context)
        .inflate(R.layout.roadmap_v2_timeline_item_departure, parent, false)
) {

    private val stepHeaderLabel = itemView.findViewById<TextView>(R.id.step_header_arrival_label)


    /**
     * Returns the label found under step_header_arrival_label, so its vertical position sets where
     * the departure point is placed.
     */
    override fun getDeparturePointYAnchorView(): View? {
        return stepHeaderLabel
    }
}
