/*
 * Map point selector for favorites: it returns false from onNextButton and uses a place pin
 * drawable as the marker.
 */
package com.is.android.views.favorites.favoritedestinations;

import android.graphics.drawable.Drawable;

import com.is.android.R;
import com.is.android.views.mapselectpoints.MapSelectPointFragment;

public class FavoriteDestinationMapSelectPointFragment extends MapSelectPointFragment {
    @Override
    public boolean onNextButton() {
        return false;
    }

    @Override
    protected Drawable getMarkerDrawable() {
        return getContext().getResources().getDrawable(R.drawable.ic_place_black_24dp);
    }
}
