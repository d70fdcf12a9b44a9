/*
 * Plugs the CO2 footer into a delegate-based list adapter: items that are TimelineCo2AdapterItem
 * get a TimelineFooterCo2Holder, and binding passes the item's three CO2 figures to the holder.
 * The states object and listener given at construction are shared by every holder this delegate
 * binds.
 */
package com.`is`.android.views.roadmapv2.timeline.view.footers.co2

import android.view.ViewGroup
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.`is`.android.views.roadmapv2.timeline.RoadmapV2TimelineListener
import com.`is`.android.views.roadmapv2.timeline.TimelineStates
import com.`is`.android.views.roadmapv2.timeline.model.base.TimelineAdapterItem
import com.`is`.android.views.roadmapv2.timeline.model.footer.TimelineCo2AdapterItem

class TimelineCo2AdapterDelegate(private val timelineStates: TimelineStates,
                                 private val timelineListener: RoadmapV2TimelineListener)
    : AbsListItemAdapterDelegate<TimelineCo2AdapterItem, TimelineAdapterItem, TimelineFooterCo2Holder>() {

    /**
     * Selection depends only on the runtime type, not on position or the rest of the list, so
     * every TimelineCo2AdapterItem anywhere in the list comes here.
     */
    override fun isForViewType(item: TimelineAdapterItem, items: MutableList<TimelineAdapterItem>, position: Int): Boolean
            = item is TimelineCo2AdapterItem

    override fun onCreateViewHolder(parent: ViewGroup): TimelineFooterCo2Holder
            = TimelineFooterCo2Holder(parent)

    override fun onBindViewHolder(item: TimelineCo2AdapterItem,
                                  viewHolder: TimelineFooterCo2Holder,
                                  payload: MutableList<Any>) {
        // The payload list is not read, so a partial rebind still runs the full bind.
        viewHolder.bindItem(
                timelineStates, timelineListener, item.co2, item.carCo2, item.co2Savings)
    }
}
