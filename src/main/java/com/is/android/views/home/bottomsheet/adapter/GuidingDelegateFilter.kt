/*
 * Matches only home items of the guiding road-map journey subtype.
 */
package com.`is`.android.views.home.bottomsheet.adapter

object GuidingDelegateFilter : (HomeItem) -> Boolean {
    override fun invoke(item: HomeItem) = item is HomeItem.GuidingRoadMapJourney
}
