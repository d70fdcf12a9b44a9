/*
 * Binds a recent item by first building its accessibility description, which is a recent label, a
 * space, the title and a period. It then sets the data and card options.
 */
package com.`is`.android.views.home.bottomsheet.adapter

import com.`is`.android.R
import com.`is`.android.databinding.ItemHomeBottomSheetRecentBinding

object RecentDelegateBinder : (HomeItem.Recent, ItemHomeBottomSheetRecentBinding, List<Any>) -> Unit {

    override fun invoke(
        item: HomeItem.Recent,
        binding: ItemHomeBottomSheetRecentBinding,
        payloads: List<Any>
    ) = with(binding) {
        // Written before data is set, so the binding reads the new description.
        item.accessibilityDescription =
            "${root.context.getString(R.string.home_bottom_sheet_recent_item_description)} ${item.title}."
        data = item
        itemContainer.setOptions(item.cardOptions)
    }
}
