package com.`is`.android.views.home.bottomsheet

import com.`is`.android.domain.aroundme.Proximity
import com.`is`.android.views.home.bottomsheet.adapter.HomeItem

/** Wraps a proximity result as a home list item. */
object ProximityToHomeItem : (Proximity) -> HomeItem.Proximity {
    /**
     * Wraps the proximity unchanged with one item per result, so mapping a list keeps its size and
     * order.
     */
    override operator fun invoke(it: Proximity): HomeItem.Proximity = HomeItem.Proximity(it)
}
