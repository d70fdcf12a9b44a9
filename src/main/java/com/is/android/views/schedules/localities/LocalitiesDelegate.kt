/*
 * Turns locality items of the schedule list into rows. The adapter calls isForViewType to pick
 * this delegate, onCreateViewHolder to inflate the locality row with the optional menu listener,
 * and onBindViewHolder to fill the row. Binding highlights the item's filter text inside the
 * locality name, lets the view holder bind the rest of the row, and sends row taps to the shared
 * click listener.
 */
package com.`is`.android.views.schedules.localities

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.`is`.android.R
import com.`is`.android.views.schedules.base.IScheduleAdapterItem
import com.`is`.android.views.schedules.base.LocalityViewHolder
import com.`is`.android.views.schedules.base.MenuClickListener
import com.`is`.android.views.schedules.base.ScheduleAdapterDelegate
import com.`is`.android.views.schedules.base.ScheduleAdapterItem

/**
 * Locality rows (type 5, or 6 for a recent one with its menu).
 */
class LocalitiesDelegate(
    private val clickListener: View.OnClickListener,
    private val menuClickListener: MenuClickListener? = null
) : ScheduleAdapterDelegate<LocalitiesAdapterItem, LocalityViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup) =
        LocalityViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.schedules_locality_item, parent, false),
            menuClickListener
        )

    /**
     * Reads the item from items at position, not from the item parameter. An item of any other
     * class gives false through the safe cast, and only the two locality types match.
     */
    override fun isForViewType(item: IScheduleAdapterItem, items: MutableList<IScheduleAdapterItem>, position: Int): Boolean =
        (items[position] as? LocalitiesAdapterItem)?.let { it.type == ScheduleAdapterItem.TYPE_LOCALITY || it.type == ScheduleAdapterItem.TYPE_RECENT_LOCALITY } ?: false

    /**
     * Every locality row reports section 0.
     */
    override fun getSection(item: IScheduleAdapterItem): Int = 0

    override fun onBindViewHolder(item: LocalitiesAdapterItem, viewHolder: LocalityViewHolder, payloads: MutableList<Any>) {
        // An item without a locality binds nothing and sets no click listener on the row.
        item.locality?.let {
            // A null name is highlighted as an empty string, so the highlight call always gets a
            // value.
            highlightSearchedText(item.filterText, it.name ?: "", viewHolder.itemView.findViewById<TextView>(R.id.locality_name))
            viewHolder.bindView(item)
            viewHolder.itemView.setOnClickListener(clickListener)
        }
    }
}
