/*
 * Shows localities with text filtering. The full list set through setLocalitiesAdapterItems is
 * kept apart so that an empty filter can bring it back. Filtered results arrive in
 * setFilteredData, and a result with no match hands over to the view's empty-search display
 * instead of replacing the rows. Fast-scroll section names come from the first letter of each
 * locality.
 */
package com.`is`.android.views.schedules.localities

import android.text.TextUtils
import android.widget.Filter
import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager
import com.`is`.android.views.schedules.base.IScheduleAdapterItem
import com.`is`.android.views.schedules.base.ScheduleDelegationAdapter
import java.util.Locale

/**
 * Localities list; an empty filter restores the full list, a filter without match shows the
 * empty-search row of the view.
 */
class LocalitiesAdapter<T : IScheduleAdapterItem>(
        adapterDelegatesManager: AdapterDelegatesManager<List<T>>,
        private val localitiesView: ILocalitiesView
) : ScheduleDelegationAdapter<T>(adapterDelegatesManager) {

    private val localitiesFilter = LocalitiesFilter(this)
    /**
     * The full unfiltered list, kept apart from the items currently shown.
     */
    private var localitiesAdapterItems: List<T> = ArrayList()

    override fun getFilter(): Filter = localitiesFilter

    fun setLocalitiesAdapterItems(items: List<T>) {
        localitiesAdapterItems = items
        setItems(items)
    }

    fun setFilteredData(filtered: List<T>) {
        filteredItems = filtered
        when {
            // Filter text is checked first, so an empty filter restores the full list even when
            // the filtered list is empty.
            TextUtils.isEmpty(filterText) -> setItems(localitiesAdapterItems)
            filtered.isEmpty() -> localitiesView.showEmptySearchResults()
            else -> setItems(filtered)
        }
    }

    fun getItem(position: Int): IScheduleAdapterItem? = items?.getOrNull(position)

    /**
     * A locality named "Lyon" gives section "L"; rows that are not localities, or have an empty
     * name, give "".
     */
    override fun getSectionName(position: Int): String =
        ((getItem(position) as? LocalitiesAdapterItem)?.locality?.name?.getOrNull(0)?.toString() ?: "")
            .uppercase(Locale.getDefault())

    /**
     * The items of the given type, whatever their class.
     */
    fun itemsSrc(itemType: Int): List<T> = items?.filter { it.type == itemType } ?: emptyList()
}
