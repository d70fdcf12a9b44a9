/*
 * Shows points of sale as map markers using the default or a given drawable. Position, id and name
 * come from the item, and every marker carries the same fixed snippet.
 */
package com.is.android.components.overlay;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.is.android.R;
import com.is.android.domain.network.location.PointOfSale;

/**
 * Use to load point of sale on map
 */

public class PointOfSaleOverlay extends MapOverlay<PointOfSale> {
    public PointOfSaleOverlay(Context c) {
        super(c, R.drawable.ic_pos_map);
    }

    public PointOfSaleOverlay(Context c, int drawableRes) {
        super(c, drawableRes);
    }

    @Override
    @Nullable
    public LatLng getLatLngPosition(@Nullable PointOfSale pointOfSale) {
        return pointOfSale != null ? pointOfSale.getPosition() : null;
    }

    @Override
    public @Nullable
    String getItemId(@Nullable PointOfSale pointOfSale) {
        return pointOfSale != null ? pointOfSale.getId() : null;
    }


    @Override
    public @Nullable
    String getTitle(@NonNull PointOfSale pointOfSale) {
        return pointOfSale != null ? pointOfSale.getName() : null;
    }

    @Override
    public @Nullable
    String getSnippet(@NonNull PointOfSale pointOfSale) {
        // The snippet ignores the item and always returns the localized pos string.
        return context.getString(R.string.pos);
    }


}
