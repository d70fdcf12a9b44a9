/*
 * Displays stop rows through delegates, keeping the complete list given to setStopsAdapterItems
 * apart from the filtered list passed to setFilteredData, and choosing which list, or which
 * empty-state screen on the view, to show. getFilter always returns the same StopsFilter created
 * for this adapter. getItem and getSectionName give bounds-checked row access and a one-letter
 * section label per row.
 */
package com.`is`.android.views.schedules.stops.v2

import android.text.TextUtils
import android.widget.Filter

import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager
import com.`is`.android.domain.network.NetworkIds
import com.`is`.android.views.schedules.base.IScheduleAdapterItem
import com.`is`.android.views.schedules.base.ScheduleAdapterItem
import com.`is`.android.views.schedules.base.ScheduleDelegationAdapter
import com.`is`.android.views.schedules.lines.v2.LinesAdapterItem

import java.util.ArrayList
import java.util.Locale

internal class StopsAdapter<T>(
        adapterDelegatesManager: AdapterDelegatesManager<List<T>>,
        private val stopsView: IStopsView
) : ScheduleDelegationAdapter<T>(adapterDelegatesManager) where T : IScheduleAdapterItem {

    private val stopsFilter: StopsFilter = StopsFilter(this)

    override fun getFilter(): Filter {
        return stopsFilter
    }

    /**
     * Full unfiltered list; setFilteredData falls back to it when the filter text is empty, so it
     * has to be set before filtering.
     */
    private var stopsAdapterItems: List<T> = ArrayList()

    fun setStopsAdapterItems(items: List<T>) {
        stopsAdapterItems = items
        setItems(items)
    }

    fun setFilteredData(stopAreas: List<T>) {
        filteredItems = stopAreas
        // Branch order matters: an empty filter on a remote stop-area network shows the
        // empty-search screen instead of the full list, an empty filter otherwise restores the
        // full list, and only a non-empty filter can report no results.
        when {
            TextUtils.isEmpty(filterText) && NetworkIds.isRemoteStopAreas() -> stopsView.showEmptySearch()
            TextUtils.isEmpty(filterText) -> setItems(stopsAdapterItems)
            filteredItems.isNullOrEmpty() -> stopsView.showEmptySearchResults()
            else -> setItems(filteredItems)
        }
    }


    fun getItem(position: Int): IScheduleAdapterItem? {
        // With 3 items lastIndex is 2, so position 3 or -1 returns null; a null list gives -1 and
        // every position returns null.
        val lastIndex = (items?.size ?: 0) - 1
        if (position < 0 || lastIndex < position) return null
        return items?.get(position)
    }

    override fun getSectionName(position: Int): String {
        // Label is the first character of the stop name upper-cased in the default locale, e.g.
        // "gare" gives "G"; rows without a StopsAdapterItem or stop area get an empty label.
        val stopsAdapterItem = getItem(position) as? StopsAdapterItem
        return stopsAdapterItem?.let {
            if (it.stopArea == null) ""
            else it.stopArea.name.take(1).uppercase(Locale.getDefault())
        } ?: ""
    }

    // Keeps the items of the adapter's item class that have the given type
    fun itemsSrc(itemType: Int): List<T> {
        val list = ArrayList<T>()

        // Reads the full list, not the filtered one.
        for (i in stopsAdapterItems) {
            val itemClass = StopsAdapterItem::class
            when {
                itemClass == LinesAdapterItem::class -> if (i is LinesAdapterItem && i.type == itemType) (list as MutableList<LinesAdapterItem>).add(i)
                itemClass == StopsAdapterItem::class -> if (i is StopsAdapterItem && i.type == itemType) (list as MutableList<StopsAdapterItem>).add(i)
                itemClass == ScheduleAdapterItem::class -> if (i is ScheduleAdapterItem && i.type == itemType) (list as MutableList<ScheduleAdapterItem>).add(i)
            }
        }

        return list
    }
}
