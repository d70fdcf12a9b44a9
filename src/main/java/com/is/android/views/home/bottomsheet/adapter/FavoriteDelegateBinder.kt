/*
 * Binds a favourite item. It stores an accessibility text on the item, made of the localized
 * prefix, a space, the title and a period. This happens before setData, so the binding sees the
 * text. It then applies the item's card options.
 */
package com.`is`.android.views.home.bottomsheet.adapter

import com.`is`.android.R
import com.`is`.android.databinding.ItemHomeBottomSheetFavoriteBinding

internal val FavoriteDelegateBinder: (HomeItem.Favorite, ItemHomeBottomSheetFavoriteBinding, List<Any>) -> Unit = { item, binding, _ ->
    val context = binding.root.context
    val stringBuilder = StringBuilder()
        .append(context.getString(R.string.home_bottom_sheet_favorite_item_description))
        .append(" ")
        .append(item.title)
        .append(".")

    item.accessibilityDescription = stringBuilder.toString()

    binding.setData(item)

    binding.itemContainer.setOptions(item.cardOptions)
}
