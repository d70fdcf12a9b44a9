/*
 * Renders the last timeline row of a private bike trip. The header shows the arrival hour and
 * destination, and a box below offers other bike parks when the arrival bike park has
 * alternatives. Each bind first hides that box and clears its click listener. It then shows the
 * box and wires the detail icon to the timeline listener only if alternatives exist.
 */
package com.`is`.android.views.roadmapv2.timeline.view.steps.arrival.privatebike

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.`is`.android.R
import com.`is`.android.domain.trip.results.step.PrivateBikeStep
import com.`is`.android.domain.trip.results.step.Step
import com.`is`.android.views.roadmapv2.timeline.RoadmapV2TimelineListener
import com.`is`.android.views.roadmapv2.timeline.view.steps.base.TimelineBaseStepDecoratableViewHolder
import com.`is`.android.views.roadmapv2.timeline.view.steps.base.TimelineViewHolderHelper

class TimelinePrivateBikeArrivalViewHolder(parent: ViewGroup) :
    TimelineBaseStepDecoratableViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.roadmap_v2_timeline_item_private_bike_arrival, parent, false)) {

    private val stepHeaderLabel: TextView = itemView.findViewById(R.id.step_header_arrival_label)
    private val stepHeaderTitle: TextView = itemView.findViewById(R.id.step_header_title)
    /**
     * Holds the bike park count text and the detail icon, and is visible only while the bound step
     * has alternatives.
     */
    private val bikeParkInfoContainer: ConstraintLayout = itemView.findViewById(R.id.layout_arrival_bike_parks)
    private val arrivalBikeParkInfo: TextView = itemView.findViewById(R.id.bike_park_info)
    private val bikeParkDetail: ImageView = itemView.findViewById(R.id.bikeParkDetail)

    override fun getDeparturePointYAnchorView(): View {
        return stepHeaderLabel
    }

    /**
     * A non-PrivateBikeStep, or one without an arrival bike park or alternatives, only gets its
     * title set and the bike park box hidden.
     */
    fun bindItem(lastStep: Step, timelineListener: RoadmapV2TimelineListener) {
        stepHeaderTitle.text = getHeaderTitle(lastStep)
        bikeParkInfoContainer.visibility = View.GONE
        bikeParkDetail.setOnClickListener(null)
        if (lastStep is PrivateBikeStep) {
            lastStep.arrivalBikePark?.let {
                // A null alternatives list counts as zero, the same as an empty one, so the box
                // stays hidden.
                val alternativeParkCount = it.alternatives?.size ?: 0
                // The container is hidden and its click listener cleared above, so a recycled
                // holder does not keep what an earlier bind set.
                if (alternativeParkCount > 0) {
                    bikeParkInfoContainer.visibility = View.VISIBLE
                    // The alternatives plus the proposed bike park itself
                    val bikeParksCount = alternativeParkCount + 1
                    // For example, 2 alternatives give bikeParksCount 3. That value selects the
                    // plural form and also fills the string's count argument.
                    val premierLabel =
                        itemView.context.resources.getQuantityString(R.plurals.arrival_bike_parks_count, bikeParksCount, bikeParksCount)
                    // The plural string is parsed as HTML, so any markup in it is shown as styled
                    // text.
                    arrivalBikeParkInfo.text = Html.fromHtml(premierLabel)
                    // The listener receives the whole PrivateBikeStep, not only its arrival bike
                    // park.
                    bikeParkDetail.setOnClickListener { timelineListener.pickBikeParkAlternatives(lastStep) }
                }
            }
        }
    }

    private fun getHeaderTitle(step: Step): CharSequence {
        // Same title logic as the plain arrival holder: a missing destination or a null helper
        // result yields an empty title.
        val to = step.to
        return TimelineViewHolderHelper.getDepartureInfos(step.arrivalHour, to?.name, to?.city) ?: ""
    }

    companion object {
        const val CHANGE_BIKE_PARK_REQUEST_CODE = 2600
    }
}
