package com.`is`.android.views.favorites.favoritedestinations

import com.`is`.android.favorites.repository.local.db.entity.FavoritePlace.Icon

/**
 * Told which favourite icon the user chose.
 */
interface IFavoriteIconSelected {
    /**
     * When it comes from FavoriteDestinationIconsLayout, UNSET means no icon is checked.
     */
    fun onFavoriteIconSelected(icon: Icon)
}
