/*
 * Accepts only Journey items, matching the journey binder's parameter type.
 */
package com.`is`.android.views.home.bottomsheet.adapter

object JourneyDelegateFilter : (HomeItem) -> Boolean {
    override fun invoke(item: HomeItem) = item is HomeItem.Journey
}
