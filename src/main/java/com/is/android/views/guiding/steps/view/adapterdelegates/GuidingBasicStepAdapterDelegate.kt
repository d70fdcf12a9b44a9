package com.`is`.android.views.guiding.steps.view.adapterdelegates

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.`is`.android.views.guiding.model.GuidingStep
import com.`is`.android.views.roadmapv2.timeline.TimelineStates

/**
 * Draws the steps no other guiding delegate claims, as plain roadmap steps.
 */
class GuidingBasicStepAdapterDelegate(
    private val timelineStates: TimelineStates
) : AdapterDelegate<List<GuidingStep>>() {

    override fun isForViewType(items: List<GuidingStep>, position: Int): Boolean = true

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = GuidingBasicStepViewHolder(parent)

    override fun onBindViewHolder(items: List<GuidingStep>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        (holder as GuidingBasicStepViewHolder).bindItem(items[position], timelineStates)
    }
}
