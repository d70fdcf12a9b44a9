/*
 * Shows car-sharing stations as map markers using the default or a given drawable. Position, id
 * and title come from the station, and no snippet text is produced.
 */
package com.is.android.components.overlay;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.is.android.R;
import com.is.android.domain.network.location.carsharingstation.CarSharingStation;

public class CarOverlay extends MapOverlay<CarSharingStation> {

    public CarOverlay(Context c) {
        // This drawable is what the base class uses for items added through addItem(T) or
        // setItems.
        super(c, R.drawable.ic_citiz_map);
    }

    public CarOverlay(Context c, int drawableRes) {
        super(c, drawableRes);
    }

    @Override
    @Nullable
    public LatLng getLatLngPosition(@Nullable CarSharingStation carSharingStation) {
        return carSharingStation != null ? carSharingStation.getPosition() : null;
    }

    @Override
    public @Nullable
    String getItemId(@Nullable CarSharingStation carSharingStation) {
        return carSharingStation != null ? carSharingStation.getId() : null;
    }

    @Override

    @Nullable
    public String getTitle(@NonNull CarSharingStation carSharingStation) {
        return carSharingStation != null ? carSharingStation.getName() : null;
    }

    @Override
    @Nullable
    public String getSnippet(@NonNull CarSharingStation carSharingStation) {
        // Every car-sharing marker gets a null snippet, so its info window shows only the title.
        return null;
    }
}
