/*
 * Holds one ride-sharing check-in or check-out row in the timeline: it inflates the row layout
 * into a decoratable base holder, exposes the header title as the vertical anchor for the
 * departure point, and sets that title from the step's mode.
 */
package com.`is`.android.views.roadmapv2.timeline.view.steps.ridesharing

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.calberio.data.transport.Modes
import com.`is`.android.R
import com.`is`.android.domain.trip.results.step.RideSharingCheckInAndOutStep
import com.`is`.android.views.roadmapv2.timeline.view.steps.base.TimelineBaseStepDecoratableViewHolder

class TimelineRideSharingInAndOutStepViewHolder(parent: ViewGroup) : TimelineBaseStepDecoratableViewHolder(
        LayoutInflater.from(parent.context)
                .inflate(R.layout.roadmap_v2_timeline_item_ridesharing_checkinandout_step_view, parent, false)){

    private val stepHeaderTitle: TextView = itemView.findViewById(R.id.step_header_title)

    override fun getDeparturePointYAnchorView(): View? = stepHeaderTitle

    fun bindItem(step : RideSharingCheckInAndOutStep) {
        val context = itemView.context
        // Identity comparison against the check-in mode; every other mode, not only check-out,
        // falls through to the check-out label.
        val modeLabel = if (step.mode === Modes.RIDESHARINGCHECKIN) {
            context.resources.getString(R.string.external_ridesharing_check_in)
        } else {
            context.resources.getString(R.string.external_ridesharing_check_out)
        }
        stepHeaderTitle.text = modeLabel
    }
}
