/*
 * Adapter delegate that inflates line_item_v2 rows for line and recent-line items and binds them.
 * The untyped onBindViewHolder casts and forwards to the typed one, which passes the filter text
 * and line sname to highlightSearchedText before binding the holder and setting the shared click
 * listener.
 */
package com.`is`.android.views.schedules.lines.v2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.`is`.android.R
import com.`is`.android.views.schedules.base.IScheduleAdapterItem
import com.`is`.android.views.schedules.base.LineViewHolder
import com.`is`.android.views.schedules.base.MenuClickListener
import com.`is`.android.views.schedules.base.ScheduleAdapterDelegate
import com.`is`.android.views.schedules.base.ScheduleAdapterItem

class LinesDelegate(
    private val clickListener: View.OnClickListener,
    private val menuClickListener: MenuClickListener? = null
) : ScheduleAdapterDelegate<LinesAdapterItem, LineViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup) =
        LineViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.line_item_v2, parent, false),
            menuClickListener
        )

    /**
     * Checks items[position] rather than item; a non-LinesAdapterItem, or any type other than
     * TYPE_LINE or TYPE_RECENT_LINE, returns false.
     */
    override fun isForViewType(item: IScheduleAdapterItem, items: List<IScheduleAdapterItem>, position: Int): Boolean {
        return (items[position] as? LinesAdapterItem)?.let {
            it.type == ScheduleAdapterItem.TYPE_LINE || it.type == ScheduleAdapterItem.TYPE_RECENT_LINE
        } ?: false
    }

    /**
     * The casts throw ClassCastException if given any other item or holder type.
     */
    fun onBindViewHolder(item: IScheduleAdapterItem, holder: RecyclerView.ViewHolder, payloads: List<*>) {
        onBindViewHolder(item as LinesAdapterItem, holder as LineViewHolder, payloads)
    }

    /**
     * Every line item reports section 0.
     */
    override fun getSection(item: IScheduleAdapterItem): Int = 0

    override fun onBindViewHolder(item: LinesAdapterItem, viewHolder: LineViewHolder, payloads: List<*>) {
        // With a null line nothing is bound and no click listener is set.
        item.line?.let {
            highlightSearchedText(item.filterText, it.sname, viewHolder.itemView.findViewById<TextView>(R.id.line_name))
            viewHolder.bindView(item)
            viewHolder.itemView.setOnClickListener(clickListener)
        }
    }
}
