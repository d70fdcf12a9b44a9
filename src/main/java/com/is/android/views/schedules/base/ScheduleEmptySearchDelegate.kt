/*
 * Builds the full-screen row for an item of type TYPE_EMPTY_SEARCH. It inflates the full-screen
 * layout shared with the error and search delegates, writes the constructor's string resource into
 * the text view and shows the optional image. The message and image come from the constructor
 * rather than the item, so every empty-search row from one delegate instance looks the same.
 */
package com.`is`.android.views.schedules.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.`is`.android.R

open class ScheduleEmptySearchDelegate(
    private val textResource: Int,
    private val imageDrawable: Int? = null
) : ScheduleAdapterDelegate<ScheduleAdapterItem, ErrorViewHolder>() {
    override fun isForViewType(item: IScheduleAdapterItem, items: List<IScheduleAdapterItem>, position: Int): Boolean =
        items[position] is ScheduleAdapterItem && (items[position] as ScheduleAdapterItem).type == ScheduleAdapterItem.TYPE_EMPTY_SEARCH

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
        // Visibility is set on both branches because a recycled holder may still show the image
        // from an earlier bind.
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
