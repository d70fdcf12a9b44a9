/*
 * Displays schedule line items, either the full list given to setLines or a filtered subset chosen
 * in setFilteredData, which also signals empty states through ILinesView.
 */
package com.`is`.android.views.schedules.lines.v2

import android.text.TextUtils
import android.widget.Filter
import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager
import com.`is`.android.domain.network.NetworkIds
import com.`is`.android.views.schedules.base.IScheduleAdapterItem
import com.`is`.android.views.schedules.base.ScheduleDelegationAdapter
import java.util.Locale

class LinesAdapter<T : IScheduleAdapterItem>(
    adapterDelegatesManager: AdapterDelegatesManager<List<T>>,
    private val ILinesView: ILinesView
) : ScheduleDelegationAdapter<T>(adapterDelegatesManager) {

    /**
     * Returns null instead of throwing for a position outside the displayed items.
     */
    fun getItem(position: Int) = items.getOrNull(position) as IScheduleAdapterItem?

    private var linesAdapterItems: List<T> = ArrayList()
    private val linesFilter = LinesFilter(this, ILinesView)

    override fun getFilter(): Filter {
        return linesFilter
    }

    fun setLines(items: List<T>) {
        linesAdapterItems = items
        setItems(items)
    }

    /**
     * Always stores the results first; the remote stop areas check comes before the others, so an
     * empty filter there shows the empty-search state instead of the full list.
     */
    fun setFilteredData(linesAdapterItems: List<T>) {
        filteredItems = linesAdapterItems
        if (TextUtils.isEmpty(filterText) && NetworkIds.isRemoteStopAreas()) {
            ILinesView.showEmptySearch()
        } else if (TextUtils.isEmpty(filterText)) {
            setItems(this.linesAdapterItems)
        } else if (filteredItems?.isEmpty() == false) {
            setItems(filteredItems)
        } else {
            ILinesView.showEmptySearchResults()
        }
    }

    fun getItemCount(itemType: Int) = items.filterIsInstance<LinesAdapterItem>().count {
        it.type == itemType
    }

    /**
     * Uses the first character of sname, uppercased in the default locale, e.g. "t2" gives "T"; a
     * missing item, line or sname gives an empty string.
     */
    override fun getSectionName(position: Int): String =
        ((getItem(position) as? LinesAdapterItem)?.line?.sname?.getOrNull(0)?.toString()
            ?: "").uppercase(Locale.getDefault())

    /**
     * Reads the full list, unlike getItemCount, which counts only the displayed items.
     */
    fun itemsSrc(itemType: Int) = linesAdapterItems.filter { item ->
        item is LinesAdapterItem && item.type == itemType
    }
}
