package com.`is`.android.views.home.bottomsheet

import com.`is`.android.views.home.bottomsheet.adapter.HomeItem

/** Matches the favorite schedule header and favorite schedule items. */
object IsFavoriteHomeItem : (HomeItem) -> Boolean {
    /**
     * Header and items both match, so a filter with this keeps or drops the whole favorite
     * schedule section.
     */
    override operator fun invoke(it: HomeItem) =
        it is HomeItem.FavoriteScheduleHeader || it is HomeItem.FavoriteSchedule
}
