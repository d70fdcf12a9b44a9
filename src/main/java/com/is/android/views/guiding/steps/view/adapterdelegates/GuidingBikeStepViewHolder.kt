/*
 * Binds a bike guidance step after the basic guiding step binding has run. The overflow button
 * becomes a start or stop guidance control driven by the step's navigation status. Private bike
 * steps that carry section data also get a cyclability panel. The panel views are looked up once,
 * when the holder is built.
 */
package com.`is`.android.views.guiding.steps.view.adapterdelegates

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.`is`.android.R
import com.`is`.android.nornetor.domain.NavigationStatus.*
import com.`is`.android.views.guiding.model.GuidingStep
import com.`is`.android.views.roadmapv2.timeline.TimelineStates
import com.`is`.android.views.roadmapv2.timeline.view.steps.extendedinfo.ExtendedInfoThermometer

open class GuidingBikeStepViewHolder(parent: ViewGroup) : GuidingBasicStepViewHolder(parent) {

    private val extendedInfoContainer: ViewGroup = itemView.findViewById(R.id.extendedInfo)
    private val extendedInfoPercent: TextView = itemView.findViewById(R.id.extendedInfoPercent)
    private val extendedInfoText: TextView = itemView.findViewById(R.id.extendedInfoText)
    private val extendedInfoThermometer: ExtendedInfoThermometer = itemView.findViewById(R.id.extendedInfoThermo)

    fun bindItem(step: GuidingStep.Bike, timelineStates: TimelineStates, itineraryClickListener: GuidingBikeStepAdapterDelegate.ItineraryClickListener?) {
        super.bindItem(step, timelineStates)

        with(itemView.context) {
            with(stepOverflow) {
                // The button is set up only when the overflow view is a MaterialButton; any other
                // view keeps the state left by the base binding.
                if (this is MaterialButton) {
                    // Shared bikes show the button only while STOPPED, STARTED or IN_PROGRESS, so
                    // a shared bike in READY is hidden although its label would read start;
                    // private bikes always show it.
                    visibility = if (step is GuidingStep.Bike.SharedBike) {
                        when (step.guidingStatus) {
                            STOPPED, STARTED, IN_PROGRESS -> View.VISIBLE
                            else -> View.GONE
                        }
                    } else View.VISIBLE

                    text = when (step.guidingStatus) {
                        STOPPED, READY, PAUSED, OFF_TRACK -> getString(R.string.nornetor_start_guidance)
                        STARTED, IN_PROGRESS -> getString(R.string.nornetor_stop_guidance)
                        else -> ""
                    }

                    setOnClickListener {
                        itineraryClickListener?.onBikeStepClicked(step)
                    }
                }
            }

            if (step is GuidingStep.Bike.PrivateBike && step.privateBikeStep.sectionInfos != null) {
                with(extendedInfoContainer) {
                    visibility = View.VISIBLE
                    val distances = step.privateBikeStep.distances
                    // Share of the total distance on recommended roads, e.g. 3 out of 12 gives 25.
                    val percent = (distances.recommendedRoads * 100 / distances.total)
                    extendedInfoPercent.text = getString(R.string.extended_info_percent, percent)
                    extendedInfoText.text = resources.getText(R.string.extended_info_cyclability_text)
                    // Each section's percentage is written in place before initData runs, so the
                    // thermometer gets filled values; a section of 6 out of 12 gets 50.
                    for (section in step.privateBikeStep.sectionInfos) {
                        section.percentage = section.distance * 100 / distances.total

                    }
                    extendedInfoThermometer.initData(step.privateBikeStep.sectionInfos)
                }
            } else {
                // Hidden explicitly because a reused holder may still show the panel from an
                // earlier private bike row.
                extendedInfoContainer.visibility = View.GONE
            }
        }
    }
}
