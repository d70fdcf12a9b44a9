/*
 * Predicate over HomeItem that matches only recent entries.
 */
package com.`is`.android.views.home.bottomsheet

import com.`is`.android.views.home.bottomsheet.adapter.HomeItem

internal object RecentItemFilter : (HomeItem) -> Boolean {
    override fun invoke(it: HomeItem): Boolean = it is HomeItem.Recent
}
