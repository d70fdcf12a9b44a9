/*
 * Binds a guiding road-map journey item by setting the binding's data and the container's card
 * options. Payloads are ignored, so every call is a full rebind.
 */
package com.`is`.android.views.home.bottomsheet.adapter

import com.`is`.android.databinding.ItemHomeBottomSheetGuidingRoadmapBinding

object GuidingDelegateBinder : (HomeItem.GuidingRoadMapJourney, ItemHomeBottomSheetGuidingRoadmapBinding, List<Any>) -> Unit {

    override fun invoke(
        item: HomeItem.GuidingRoadMapJourney,
        binding: ItemHomeBottomSheetGuidingRoadmapBinding,
        payloads: List<Any>
    ) = with(binding) {
        data = item
        itemContainer.setOptions(item.cardOptions)
    }
}
