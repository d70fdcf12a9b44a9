/*
 * Binds a timeline step row and then adds an extended-info block when the step is a
 * PrivateBikeStep or CarStep with section infos. Each section's distance becomes an integer share
 * of the step's total distance. The list goes to the ExtendedInfoThermometer, which draws it as
 * coloured segments. Bike steps also show the recommended-road percentage and a text, while car
 * steps show only the bar.
 */
package com.`is`.android.views.roadmapv2.timeline.view.steps.extendedinfo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.`is`.android.R
import com.`is`.android.domain.trip.results.step.CarStep
import com.`is`.android.domain.trip.results.step.ExtendedInfoStep
import com.`is`.android.domain.trip.results.step.PrivateBikeStep
import com.`is`.android.views.roadmapv2.timeline.RoadmapV2TimelineListener
import com.`is`.android.views.roadmapv2.timeline.TimelineStates
import com.`is`.android.views.roadmapv2.timeline.view.steps.basic.TimelineBasicStepViewHolder

class TimelineExtendedInfoStepViewHolder(parent: ViewGroup) : TimelineBasicStepViewHolder(LayoutInflater.from(parent.context)
        .inflate(R.layout.roadmap_v2_timeline_item_extendedinfo_step_view, parent, false)) {

    private val extendedInfoContainer = itemView.findViewById<ViewGroup>(R.id.extendedInfo)
    private val extendedInfoPercent = itemView.findViewById<TextView>(R.id.extendedInfoPercent)
    private val extendedInfoText = itemView.findViewById<TextView>(R.id.extendedInfoText)
    private val extendedInfoThermometer = itemView.findViewById<ExtendedInfoThermometer>(R.id.extendedInfoThermo)

    fun bindItem(step: ExtendedInfoStep, timelineStates: TimelineStates, timelineListener: RoadmapV2TimelineListener) {
        super.bindItem(step, timelineStates, timelineListener)
        // Each branch sets every visibility it depends on, because a recycled holder may still
        // hold the state left by a step of another kind.
        if (step is PrivateBikeStep && step.sectionInfos != null) {
            extendedInfoContainer.visibility = View.VISIBLE

            val distances = step.distances

            // Integer percent of the distance on recommended roads, e.g. 750 of 1000 gives 75. A
            // zero total gives 0, as in the car branch.
            val percentRecommendedRoad = if (distances.total > 0) distances.recommendedRoads * 100 / distances.total else 0
            extendedInfoPercent.visibility = View.VISIBLE
            extendedInfoPercent.text = itemView.context.getString(R.string.extended_info_percent, percentRecommendedRoad)

            extendedInfoText.visibility = View.VISIBLE
            extendedInfoText.text = itemView.context.resources.getText(R.string.extended_info_cyclability_text)

            // Writes percentage straight into the step's own SectionInfo objects by integer
            // division, for example 250 of 1000 gives 25. With a zero total, the percentages keep
            // whatever value they already had.
            val sectionInfos = step.sectionInfos
            for (sectionInfo in sectionInfos!!) {
                if (distances.total > 0) {
                    sectionInfo.percentage = (sectionInfo.distance * 100 / distances.total)
                }
            }

            // initData replaces the thermometer's sections, paints and rectangles with this step's
            // data, so nothing from the last bound step is kept.
            extendedInfoThermometer.initData(sectionInfos)

        }
        else if (step is CarStep && step.sectionInfos != null) {
            extendedInfoContainer.visibility = View.VISIBLE

            val distances = step.distances

            // Car steps show only the bar, so the percent and text views are hidden here and shown
            // again in the bike branch.
            extendedInfoPercent.visibility = View.GONE
            extendedInfoText.visibility = View.GONE

            val sectionInfos = step.sectionInfos
            for (sectionInfo in sectionInfos!!) {
                if (distances.total > 0) {
                    sectionInfo.percentage = (sectionInfo.distance * 100 / distances.total)
                }
            }

            extendedInfoThermometer.initData(sectionInfos)
        }
        else {
            // Any other step, and any bike or car step without section infos, hides the whole
            // extended block.
            extendedInfoContainer.visibility = View.GONE
        }
    }
}
