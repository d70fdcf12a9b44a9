/*
 * Returns true only for HomeItem.Favorite; every other HomeItem gives false.
 */
package com.`is`.android.views.home.bottomsheet.adapter

internal val FavoriteDelegateFilter: (HomeItem) -> Boolean = { it is HomeItem.Favorite }
