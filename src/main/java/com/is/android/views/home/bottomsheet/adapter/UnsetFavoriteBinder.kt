/*
 * Binds an unset favorite into its card layout as a callable function object; payloads are
 * ignored, so every bind redoes the full setup.
 */
package com.`is`.android.views.home.bottomsheet.adapter

import com.`is`.android.R
import com.`is`.android.databinding.ItemHomeBottomSheetUnsetFavoriteBinding

internal object UnsetFavoriteBinder : (HomeItem.UnsetFavorite, ItemHomeBottomSheetUnsetFavoriteBinding, List<Any>) -> Unit {
    override fun invoke(item: HomeItem.UnsetFavorite, binding: ItemHomeBottomSheetUnsetFavoriteBinding, payloads: List<Any>) =
        with(binding) {
            with(root.context) {
                // Set before the data is assigned so the binding sees the finished text: the
                // description string, a space, the title, then a period.
                item.accessibilityDescription = getString(R.string.home_bottom_sheet_favorite_item_description) +
                        " " + getString(item.titleRes) + "."
            }
            this.data = item
            this.itemContainer.setOptions(item.cardOptions)
        }
}
