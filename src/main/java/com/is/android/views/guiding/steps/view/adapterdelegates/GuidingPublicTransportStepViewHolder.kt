/*
 * Adapts the roadmap timeline public transport row for guiding. It runs the inherited timeline
 * binding on the step's ptStep first, then overrides headers, visibility and padding for the
 * guiding layout. Departure steps show the next departures block and hide the intermediate stops.
 * All other steps use the stop to get off at as the row title.
 */
package com.`is`.android.views.guiding.steps.view.adapterdelegates

import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.`is`.android.R
import com.`is`.android.components.drawable.line.LineIconLoader
import com.`is`.android.tools.Tools
import com.`is`.android.views.guiding.model.GuidingStep
import com.`is`.android.views.roadmapv2.timeline.RoadmapV2TimelineListener
import com.`is`.android.views.roadmapv2.timeline.TimelineStates
import com.`is`.android.views.roadmapv2.timeline.view.steps.publictransport.TimelinePublicTransportStepViewHolder

class GuidingPublicTransportStepViewHolder(parent: ViewGroup) :
        TimelinePublicTransportStepViewHolder(parent, R.layout.guiding_roadmap_v2_timeline_item_pt_step_view) {

    fun bindItem(step: GuidingStep.PublicTransport, timelineStates: TimelineStates, timelineListener: RoadmapV2TimelineListener?) {
        // Reuse the timeline step binding, then adjust it for the guiding layout.
        bindItem(null, step.ptStep, timelineStates, timelineListener)

        with(itemView.context) {
            if (step is GuidingStep.PublicTransport.Departure) {
                stepHeaderTitle.text = getText(R.string.next_departures)
                nextDepartureLayout.visibility = View.VISIBLE
                stepIntermediateStepsLayout.visibility = View.GONE
                timelineStepStopsAndDurationLayout.visibility = View.GONE
            } else {
                stepHeaderTitle.text = getText(R.string.guiding_step_info_get_off_to_station)
                // Combined and Simple steps both land here and show the last stop's display name
                // as the title.
                stepTitle.text = step.lastStop.displayName
                stepSubtitle.visibility = View.GONE
                nextDepartureLayout.visibility = View.GONE
                timelineStepStopsAndDurationLayout.visibility = View.VISIBLE
                timelineDisruptionsLayout.visibility = View.GONE
            }

            // These resets run for every subtype: the end step block and the overflow button are
            // hidden, and both headers get the same horizontal padding, converted from 16 by
            // Tools.convertDpToPixel and truncated to whole pixels.
            endStepLayout.visibility = View.GONE
            val padding = Tools.convertDpToPixel(16f, this).toInt()
            stepHeaderTitle.setPadding(padding, 0, padding, 0)
            endStepHeaderTitle.setPadding(padding, 0, padding, 0)
            stepOverflow.visibility = View.GONE

            stepFrameLayout.background = null as Drawable?
            stepHeaderTitle.visibility = View.VISIBLE

            // The line badge is applied only when the loader returns a drawable; when it returns
            // null, none of the four title changes below are made.
            LineIconLoader.getInstance().getLineDrawable(
                    step.line.id,
                    step.line.lineColor,
                    step.line.textLineColor,
                    step.line.sname
            )?.let {
                stepTitle.compoundDrawablePadding = Tools.convertDpToPixel(8f, this).toInt()
                stepTitle.setCompoundDrawablesWithIntrinsicBounds(it, null, null, null)
                stepTitle.gravity = Gravity.CENTER_VERTICAL
                stepTitle.visibility = View.VISIBLE
            }
        }
    }
}
