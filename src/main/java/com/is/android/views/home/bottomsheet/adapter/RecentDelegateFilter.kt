/*
 * Accepts only Recent items.
 */
package com.`is`.android.views.home.bottomsheet.adapter

object RecentDelegateFilter : (HomeItem) -> Boolean {
    override fun invoke(item: HomeItem) = item is HomeItem.Recent
}
