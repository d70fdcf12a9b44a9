/*
 * Shows park-and-ride sites as map markers using the default or a given drawable. Position, id and
 * title come from the site, and no snippet text is produced.
 */
package com.is.android.components.overlay;

import android.content.Context;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.is.android.R;
import com.is.android.domain.network.location.parks.ParkAndRide;

public class ParkAndRideOverlay extends MapOverlay<ParkAndRide> {

    public ParkAndRideOverlay(Context c) {
        super(c, R.drawable.ic_mode_parkandride_roadmap);
    }

    public ParkAndRideOverlay(Context c, int drawableRes) {
        super(c, drawableRes);
    }

    @Override
    public @Nullable
    LatLng getLatLngPosition(@Nullable ParkAndRide parkAndRide) {
        return parkAndRide != null ? parkAndRide.getPosition() : null;
    }

    @Override
    public @Nullable
    String getItemId(@Nullable ParkAndRide parkAndRide) {
        return parkAndRide != null ? parkAndRide.getId() : null;
    }

    @Override
    public @Nullable
    String getTitle(@Nullable ParkAndRide parkAndRide) {
        return parkAndRide != null ? parkAndRide.getName() : null;
    }

    @Override
    public @Nullable
    String getSnippet(@Nullable ParkAndRide parkAndRide) {
        // Every park-and-ride marker gets a null snippet, so its info window shows only the title.
        return null;
    }

}
