/*
 * Returns true only for HomeItem.FavoriteLine; every other HomeItem gives false.
 */
package com.`is`.android.views.home.bottomsheet.adapter

internal val FavoriteLineDelegateFilter: (HomeItem) -> Boolean = { it is HomeItem.FavoriteLine }
