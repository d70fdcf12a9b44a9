/*
 * Accepts only Proximity items.
 */
package com.`is`.android.views.home.bottomsheet.adapter

object ProximityDelegateFilter : (HomeItem) -> Boolean {
    override fun invoke(item: HomeItem) = item is HomeItem.Proximity
}
