/*
 * Shows a row for items of type TYPE_LOADING by inflating the loading layout. The row carries no
 * data, so binding is empty and the section is always SECTION_NONE.
 */
package com.`is`.android.views.schedules.base

import android.view.LayoutInflater
import android.view.ViewGroup

import com.`is`.android.R

class ScheduleLoadingDelegate : ScheduleAdapterDelegate<ScheduleAdapterItem, LoadingViewHolder>() {

    override fun isForViewType(
        item: IScheduleAdapterItem,
        items: List<IScheduleAdapterItem>,
        position: Int
    ): Boolean {
        return items[position] is ScheduleAdapterItem && (items[position] as ScheduleAdapterItem).type == ScheduleAdapterItem.TYPE_LOADING
    }

    override fun onCreateViewHolder(parent: ViewGroup): LoadingViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.recycler_view_loading_item, parent, false)
        return LoadingViewHolder(view)
    }

    /**
     * Nothing to bind: the inflated loading layout is shown as it is.
     */
    override fun onBindViewHolder(
        item: ScheduleAdapterItem,
        viewHolder: LoadingViewHolder,
        payloads: List<Any?>
    ) {

    }

    override fun getSection(item: IScheduleAdapterItem): Int {
        return ScheduleAdapterItem.SECTION_NONE
    }
}
