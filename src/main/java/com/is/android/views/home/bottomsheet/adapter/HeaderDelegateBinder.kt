/*
 * Binds a header home item as the binding's data and shows the background image only when the
 * header asks for image decoration.
 */
package com.`is`.android.views.home.bottomsheet.adapter

import android.view.View
import com.`is`.android.databinding.ItemHomeBottomSheetHeaderBinding

object HeaderDelegateBinder : (HomeItem, ItemHomeBottomSheetHeaderBinding, List<Any>) -> Unit {

    override fun invoke(
        item: HomeItem,
        binding: ItemHomeBottomSheetHeaderBinding,
        payloads: List<Any>
    ) = with(binding) {
        // Precondition: the item must be a Header, because any other subtype throws
        // ClassCastException here.
        val headerItem = item as HomeItem.Header
        data = headerItem
        imgBackground.visibility = if (headerItem.hasImageDecoration) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}
