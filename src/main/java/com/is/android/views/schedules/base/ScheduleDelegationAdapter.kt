/*
 * Base list adapter for the schedule screens: ListDelegationAdapter hands each position to the
 * delegates in the given AdapterDelegatesManager, and the class also declares Filterable and
 * fast-scroll section support. At this level both hooks do nothing: getFilter returns null and
 * getSectionName returns an empty string. A subclass that needs filtering or section labels must
 * override them, with filteredItems and filterText available as shared state.
 */
package com.`is`.android.views.schedules.base

import android.widget.Filter
import android.widget.Filterable

import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter
import com.`is`.android.views.schedules.lines.v2.LinesAdapterItem
import com.`is`.android.views.schedules.stops.v2.StopsAdapterItem
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView

open class ScheduleDelegationAdapter<T : IScheduleAdapterItem>(delegate: AdapterDelegatesManager<List<T>>) :
    ListDelegationAdapter<List<T>>(delegate), Filterable, FastScrollRecyclerView.SectionedAdapter {

    var filteredItems: List<T>? = null

    var filterText: String? = null

    // Items whose class is E and whose view type is itemType
    private inline fun <reified E> getItemsSrc(itemType: Int): List<T> {
        val items = items.filterIsInstance<IScheduleAdapterItem>().filter {
            // E is reified, so its class is compared at run time, and the item must match both
            // that class and itemType; any other E returns an empty list.
            when (E::class) {
                LinesAdapterItem::class -> (it is LinesAdapterItem && it.type == itemType)
                StopsAdapterItem::class -> (it is StopsAdapterItem && it.type == itemType)
                ScheduleAdapterItem::class -> (it is ScheduleAdapterItem && it.type == itemType)
                else -> false
            }
        }
        return items as List<T>
    }

    override fun getFilter(): Filter? {
        return null
    }

    override fun getSectionName(position: Int): String {
        return ""
    }
}
