/*
 * Routes TimelinePriceAdapterItem entries of the timeline list to TimelineFooterPriceHolder. It
 * binds each one with the item's fare zone, total cost and fare list, plus the states object and
 * listener shared through the constructor.
 */
package com.`is`.android.views.roadmapv2.timeline.view.footers.price

import android.view.ViewGroup
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.`is`.android.views.roadmapv2.timeline.RoadmapV2TimelineListener
import com.`is`.android.views.roadmapv2.timeline.TimelineStates
import com.`is`.android.views.roadmapv2.timeline.model.base.TimelineAdapterItem
import com.`is`.android.views.roadmapv2.timeline.model.footer.TimelinePriceAdapterItem

class TimelinePriceAdapterDelegate(
        private val timelineStates: TimelineStates,
        private val timelineListener: RoadmapV2TimelineListener)
    : AbsListItemAdapterDelegate<TimelinePriceAdapterItem, TimelineAdapterItem, TimelineFooterPriceHolder>() {

    /**
     * Matching depends only on the item's runtime type, not on its position or neighbours.
     */
    override fun isForViewType(item: TimelineAdapterItem, items: MutableList<TimelineAdapterItem>, position: Int): Boolean
            = item is TimelinePriceAdapterItem

    override fun onCreateViewHolder(parent: ViewGroup): TimelineFooterPriceHolder {
        return TimelineFooterPriceHolder(parent)
    }

    override fun onBindViewHolder(item: TimelinePriceAdapterItem,
                                  viewHolder: TimelineFooterPriceHolder,
                                  payload: MutableList<Any>) {
        // The payload list is ignored, so every rebind, partial or not, rebuilds the whole footer,
        // including a new details layout.
        viewHolder.bindItem(
                timelineStates,
                timelineListener,
                item.farezone,
                item.totalCost,
                item.fareInformations)
    }
}
