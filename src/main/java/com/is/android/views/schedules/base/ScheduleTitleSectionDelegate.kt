/*
 * Draws title-section rows in the schedules list. It claims only items whose type is the
 * title-section constant, inflates the section title layout, and sets the row's text from the
 * item's string resource.
 */
package com.`is`.android.views.schedules.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.`is`.android.R

class ScheduleTitleSectionDelegate : ScheduleAdapterDelegate<ScheduleAdapterItem, TitleSectionViewHolder>() {
    override fun isForViewType(item: IScheduleAdapterItem, items: MutableList<IScheduleAdapterItem>, position: Int): Boolean {
        // This checks the element at position rather than the passed item, and the cast runs only
        // after the is-check passes, because && stops at the first false.
        return items[position] is ScheduleAdapterItem && (items[position] as ScheduleAdapterItem).type == ScheduleAdapterItem.TYPE_TITLE_SECTION
    }

    /**
     * Returns -1 for every item, whatever it holds.
     */
    override fun getSection(item: IScheduleAdapterItem): Int {
        return -1
    }

    override fun onCreateViewHolder(parent: ViewGroup): TitleSectionViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.schedules_lines_section_title_item, parent, false)
        return TitleSectionViewHolder(itemView)
    }

    override fun onBindViewHolder(item: ScheduleAdapterItem, viewHolder: TitleSectionViewHolder, payloads: MutableList<Any>) {
        val res = item.titleRes
        // When titleRes is null, the TextView is left as it was.
        if (res != null) {
            val text = viewHolder.itemView.findViewById<TextView>(R.id.text_section_name)
            text.text = viewHolder.itemView.context.getString(res)
        }
    }
}
