/*
 * Shows car parks as map markers. The icon depends on availability: the park's own color drawable
 * when availability is 1, the default park drawable otherwise. The snippet reports free places and
 * capacity when the park has a capacity.
 */
package com.is.android.components.overlay;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.is.android.R;
import com.is.android.domain.network.location.parks.Park;

public class ParksOverlay extends MapOverlay<Park> {

    public ParksOverlay(Context c) {
        super(c, R.drawable.ic_mode_park);
    }

    public ParksOverlay(Context c, int drawableRes) {
        super(c, drawableRes);
    }

    @Override
    @Nullable
    public LatLng getLatLngPosition(@Nullable Park parks) {
        return parks != null ? parks.getPosition() : null;
    }

    @Override
    public void addItem(@Nullable Park parks) {
        // When availability is 1 the park's own color icon is used, otherwise the grey default. A
        // null park is passed on to the base class null check.
        int iconId = parks != null && parks.getAvailability() == 1 ? parks.getParkIconColor() : R.drawable.ic_mode_park;
        super.addItem(parks, iconId);
    }

    @Override
    public @Nullable
    String getItemId(@Nullable Park parks) {
        return parks != null ? parks.getId() : null;
    }

    @Override
    public @Nullable
    String getTitle(@Nullable Park parks) {
        return parks != null ? parks.getName() : null;
    }

    @Override
    public @NonNull
    String getSnippet(@Nullable Park parks) {

        // A park marked with the NO_CAPACITY sentinel gets an empty snippet rather than a
        // misleading count.
        if (parks == null || parks.getCapacity() == Park.NO_CAPACITY) {
            return "";
        } else if (parks.getAvailableparks() == 0) {
            // With no free places only capacity is shown; for example, capacity 200 gives the
            // capacity label and " : 200".
            return getContext().getResources().getString(R.string.capacity) + " : " + parks.getCapacity();
        } else {
            // For example, 15 free of 200 gives the parks label, " : 15 | ", the capacity label
            // and " : 200".
            return getContext().getResources().getString(R.string.parks) + " : " + parks.getAvailableparks() +
                    " | " + getContext().getResources().getString(R.string.capacity) + " : " + parks.getCapacity();
        }
    }
}
