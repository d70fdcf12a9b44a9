/*
 * Predicate over HomeItem that matches only favorite line headers and favorite line entries.
 */
package com.`is`.android.views.home.bottomsheet

import com.`is`.android.views.home.bottomsheet.adapter.HomeItem

internal object FavoriteLineOrHeaderFilter : (HomeItem) -> Boolean {
    override fun invoke(it: HomeItem): Boolean =
        it is HomeItem.FavoriteLineHeader || it is HomeItem.FavoriteLine
}
