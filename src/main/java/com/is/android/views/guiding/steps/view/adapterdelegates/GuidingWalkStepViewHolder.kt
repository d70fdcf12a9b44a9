/*
 * Binds a walk guidance step after the basic guiding step binding has run. The overflow button
 * becomes an always-visible itinerary button, and the destination stop's name goes into the
 * subtitle.
 */
package com.`is`.android.views.guiding.steps.view.adapterdelegates

import android.view.View
import android.view.ViewGroup
import com.google.android.material.button.MaterialButton
import com.`is`.android.R
import com.`is`.android.views.guiding.model.GuidingStep
import com.`is`.android.views.roadmapv2.timeline.TimelineStates
import com.`is`.android.views.roadmapv2.timeline.view.steps.base.TimelineViewHolderHelper

open class GuidingWalkStepViewHolder(parent: ViewGroup) : GuidingBasicStepViewHolder(parent) {
    fun bindItem(step: GuidingStep.Walk, timelineStates: TimelineStates, itineraryClickListener: GuidingWalkStepAdapterDelegate.ItineraryClickListener?) {
        super.bindItem(step, timelineStates)

        with(itemView.context) {
            with(stepOverflow) {
                // Only a MaterialButton overflow view is relabelled and wired; any other view
                // keeps the state left by the base binding.
                if (this is MaterialButton) {
                    visibility = View.VISIBLE
                    text = getText(R.string.guiding_steps_item_itinerary)

                    setOnClickListener {
                        itineraryClickListener?.onWalkStepClicked(step.walkStep)
                    }
                }
            }

            with(stepSubtitle) {
                // The helper formats the stop name, and the subtitle view is hidden when the
                // resulting text is empty.
                text = TimelineViewHolderHelper.formatSubtitle(step.toStop.displayName)
                TimelineViewHolderHelper.hideTextViewIfEmpty(this)
            }
        }
    }
}
