/*
 * Base view holder that meets the timeline decoration contract. A subclass supplies an anchor
 * view, and TimelineViewHolderHelper turns it into the departure and end Y positions; without an
 * anchor both are 0. Intermediate points are absent unless a subclass overrides them.
 */
package com.`is`.android.views.roadmapv2.timeline.view.steps.base

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.`is`.android.views.roadmapv2.timeline.drawing.TimelineStepDecoratable

abstract class TimelineBaseStepDecoratableViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), TimelineStepDecoratable {

    /**
     * Override to return the header view whose placement sets this row's timeline points.
     */
    open fun getDeparturePointYAnchorView(): View? = null

    override fun getDeparturePointY(): Int {
        getDeparturePointYAnchorView()?.let {
            return TimelineViewHolderHelper.getDeparturePointY(itemView, it)
        }
        return 0
    }

    override fun getEndStepPoint(): Int {
        getDeparturePointYAnchorView()?.let {
            return TimelineViewHolderHelper.getEndStepPoint(itemView, it)
        }
        return 0
    }

    override fun getIntermediatesPointsY(): IntArray? {
        return null
    }

    override fun getIntermediatesPointsYVisibility(): FloatArray? {
        return null
    }
}
