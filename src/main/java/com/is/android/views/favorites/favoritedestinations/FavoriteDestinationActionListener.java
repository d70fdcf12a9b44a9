package com.is.android.views.favorites.favoritedestinations;

import com.is.android.favorites.repository.local.domain.IFavoritePlace;

/**
 * Told when a favourite place button is tapped.
 */
public interface FavoriteDestinationActionListener {
    /**
     * Receives the place bound to the tapped button.
     */
    void onActiveFavoriteButton(IFavoritePlace<Object> iFavoritePlace);
}
