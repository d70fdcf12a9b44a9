/*
 * Builds and binds stop rows: a StopsAdapterItem of stop or recent-stop type is inflated from the
 * v2 stop layout and given the optional menu listener. On bind, its name is highlighted against
 * the search text and the shared click listener is attached.
 */
package com.`is`.android.views.schedules.stops.v2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.`is`.android.R
import com.`is`.android.views.schedules.base.IScheduleAdapterItem
import com.`is`.android.views.schedules.base.MenuClickListener
import com.`is`.android.views.schedules.base.ScheduleAdapterDelegate
import com.`is`.android.views.schedules.base.ScheduleAdapterItem
import com.`is`.android.views.schedules.base.StopAreaViewHolder

class StopsDelegate(
        private val clickListener: View.OnClickListener,
        private val menuClickListener: MenuClickListener? = null
) : ScheduleAdapterDelegate<StopsAdapterItem, StopAreaViewHolder>() {

    /**
     * Checks the entry at position in items rather than the item parameter; any other class or
     * type returns false.
     */
    override fun isForViewType(item: IScheduleAdapterItem, items: MutableList<IScheduleAdapterItem>, position: Int) =
            (items[position] as? StopsAdapterItem)?.let {
                it.type == ScheduleAdapterItem.TYPE_STOP || it.type == ScheduleAdapterItem.TYPE_RECENT_STOP
            } ?: false

    override fun getSection(item: IScheduleAdapterItem) = 0

    override fun onCreateViewHolder(parent: ViewGroup): StopAreaViewHolder =
            LayoutInflater.from(parent.context).inflate(R.layout.schedules_stops_item_v2, parent, false).let {
                StopAreaViewHolder(it, menuClickListener)
            }

    override fun onBindViewHolder(item: StopsAdapterItem, viewHolder: StopAreaViewHolder, payloads: List<Any>) {
        // When the item has no stop area, binding is skipped entirely and no click listener is
        // set.
        item.stopArea?.let {
            highlightSearchedText(item.filterText, it.name, viewHolder.itemView?.findViewById(R.id.name))
            viewHolder.bindView(item)
            viewHolder.itemView.setOnClickListener(clickListener)
        }
    }
}
