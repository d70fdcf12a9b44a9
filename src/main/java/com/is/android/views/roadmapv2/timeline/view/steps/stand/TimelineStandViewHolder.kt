/*
 * bindItem fills every view of the row from step.stand. On each call it sets or clears both click
 * listeners, because a recycled holder otherwise keeps the listeners of its previous step. The
 * actions are not handled here: they are passed to RoadmapV2TimelineListener with the stand or the
 * step. The header title is returned as the vertical anchor view that the base holder type asks
 * for.
 */
package com.`is`.android.views.roadmapv2.timeline.view.steps.stand

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.`is`.android.R
import com.`is`.android.domain.trip.results.step.Step
import com.`is`.android.views.roadmapv2.timeline.RoadmapV2TimelineListener
import com.`is`.android.views.roadmapv2.timeline.view.steps.base.TimelineBaseStepDecoratableViewHolder
import com.`is`.android.views.roadmapv2.timeline.view.steps.base.TimelineViewHolderHelper

/**
 * Timeline row of a step at a stand: header, stand name and kind, live availability, and the
 * actions "show on map" and "change stand".
 */
class TimelineStandViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
    TimelineBaseStepDecoratableViewHolder(inflater.inflate(R.layout.roadmap_v2_timeline_item_step_stand, parent, false)) {

    private val stepHeaderTitle: TextView = itemView.findViewById(R.id.step_header_title)
    private val standIcon: ImageView = itemView.findViewById(R.id.stand_icon)
    private val standTitle: TextView = itemView.findViewById(R.id.stand_title)
    private val standKind: TextView = itemView.findViewById(R.id.stand_kind)
    private val standInfo: TextView = itemView.findViewById(R.id.stand_info)
    private val pulseView: PulseView = itemView.findViewById(R.id.stand_pulse)
    private val standView: StandView = itemView.findViewById(R.id.stand_view)
    private val changeStand: TextView = itemView.findViewById(R.id.stand_change)
    private val stepOverflow: View = itemView.findViewById(R.id.step_overflow)

    override fun getDeparturePointYAnchorView(): View? = stepHeaderTitle

    fun bindItem(step: Step, timelineListener: RoadmapV2TimelineListener) {
        // The adapter delegate routes only steps with a stand here, so this return is a guard. If
        // it were hit, the row would keep its previous content.
        val stand = step.stand ?: return
        stepHeaderTitle.text = TimelineViewHolderHelper.formatHeaderTitle(step)
        standIcon.setImageResource(stand.resourceIcon)
        standTitle.text = stand.title
        standKind.text = stand.kindAsString
        // Empty kind and info texts are hidden rather than leaving blank lines.
        TimelineViewHolderHelper.hideTextViewIfEmpty(standKind)
        standInfo.text = stand.infoText
        TimelineViewHolderHelper.hideTextViewIfEmpty(standInfo)
        pulseView.populateView(stand)

        // A null list and an empty list both count as no alternatives.
        val hasAlternatives = !stand.standAlternatives.isNullOrEmpty()
        // The same flag is passed to the stand view, so it agrees with the change link below.
        standView.populateView(stand, hasAlternatives)
        if (hasAlternatives) {
            changeStand.visibility = View.VISIBLE
            changeStand.text = stand.changeText
            changeStand.setOnClickListener { timelineListener.pickStandAlternatives(stand) }
        } else {
            changeStand.visibility = View.GONE
            // Cleared so that a reused row without alternatives cannot open the picker for the
            // stand of an earlier bind.
            changeStand.setOnClickListener(null)
        }

        stepOverflow.contentDescription = itemView.context.getString(R.string.show_step)
        // The whole step goes to the listener, not only its stand.
        stepOverflow.setOnClickListener { timelineListener.seeStepOnMap(step) }
    }
}
