/*
 * Accepts only Header items, which the header binder's cast requires.
 */
package com.`is`.android.views.home.bottomsheet.adapter

object HeaderDelegateFilter : (HomeItem) -> Boolean {
    override fun invoke(item: HomeItem) = item is HomeItem.Header
}
