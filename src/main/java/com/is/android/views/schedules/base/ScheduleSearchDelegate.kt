/*
 * Builds the full-screen row for an item of type TYPE_SEARCH, using the same layout as the error
 * and empty-search delegates. It reuses ErrorViewHolder for that layout. The text and optional
 * image come from the constructor, so the row looks the same whatever the item holds. The row
 * belongs to no section.
 */
package com.`is`.android.views.schedules.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.`is`.android.R

open class ScheduleSearchDelegate(
    private val textResource: Int,
    private val imageDrawable: Int? = null
) : ScheduleAdapterDelegate<ScheduleAdapterItem, ErrorViewHolder>() {
    override fun isForViewType(item: IScheduleAdapterItem, items: List<IScheduleAdapterItem>, position: Int): Boolean =
        items[position] is ScheduleAdapterItem && (items[position] as ScheduleAdapterItem).type == ScheduleAdapterItem.TYPE_SEARCH

    override fun onCreateViewHolder(parent: ViewGroup): ErrorViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.recycler_view_full_screen_item, parent, false)
        return ErrorViewHolder(view)
    }

    override fun onBindViewHolder(
        item: ScheduleAdapterItem,
        viewHolder: ErrorViewHolder,
        payloads: List<Any?>
    ) {
        viewHolder.itemView.findViewById<TextView>(R.id.text).setText(textResource)
        // Hiding the image uses GONE so the text can take its space; setting VISIBLE in the other
        // branch undoes a hide left on a recycled holder.
        if(imageDrawable == null) viewHolder.itemView.findViewById<ImageView>(R.id.image).visibility = View.GONE
        else{
            viewHolder.itemView.findViewById<ImageView>(R.id.image).setImageResource(imageDrawable)
            viewHolder.itemView.findViewById<ImageView>(R.id.image).visibility = View.VISIBLE
        }

    }

    override fun getSection(item: IScheduleAdapterItem): Int {
        return ScheduleAdapterItem.SECTION_NONE
    }
}
