/*
 * Returns true only for HomeItem.FavoriteSchedule; every other HomeItem gives false.
 */
package com.`is`.android.views.home.bottomsheet.adapter

internal val FavoriteScheduleDelegateFilter: (HomeItem) -> Boolean = { it is HomeItem.FavoriteSchedule }
