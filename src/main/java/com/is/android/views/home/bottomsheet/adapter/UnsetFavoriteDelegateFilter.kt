/*
 * Accepts only UnsetFavorite items.
 */
package com.`is`.android.views.home.bottomsheet.adapter

object UnsetFavoriteDelegateFilter : (HomeItem) -> Boolean {
    override fun invoke(item: HomeItem) = item is HomeItem.UnsetFavorite
}
