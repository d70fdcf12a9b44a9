/*
 * Shows ride-sharing parks as map markers, choosing the icon from each park's availability. The
 * snippet follows the same rules as for car parks: empty without capacity, capacity alone when no
 * places are free, and otherwise free places plus capacity.
 */
package com.is.android.components.overlay;

import android.content.Context;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.is.android.R;
import com.is.android.domain.network.location.parks.Park;
import com.is.android.domain.ridesharing.RideSharingPark;

public class RideSharingParkOverlay extends MapOverlay<RideSharingPark> {

    public RideSharingParkOverlay(Context c) {
        super(c, R.drawable.ic_map_ridesharingpark);
    }

    public RideSharingParkOverlay(Context c, int drawableRes) {
        super(c, drawableRes);
    }

    @Override
    public @Nullable
    LatLng getLatLngPosition(@Nullable RideSharingPark parks) {
        return parks != null ? parks.getPosition() : null;
    }

    @Override
    public void addItem(@Nullable RideSharingPark parks) {
        // Availability 1 selects the park's own color drawable, and any other value selects the
        // default ride-sharing drawable; the int overload then loads it as a resource.
        int iconId = parks.getAvailability() == 1 ? parks.getParkIconColor() : R.drawable.ic_map_ridesharingpark;
        super.addItem(parks, iconId);
    }

    @Override
    public @Nullable
    String getItemId(@Nullable RideSharingPark parks) {
        return parks != null ? parks.getId() : null;
    }

    @Override
    public @Nullable
    String getTitle(@Nullable RideSharingPark parks) {
        return parks != null ? parks.getName() : null;
    }

    @Override
    public @Nullable
    String getSnippet(@Nullable RideSharingPark parks) {

        // Park.NO_CAPACITY is the same sentinel that car parks use to mark an unknown capacity.
        if (parks == null || parks.getCapacity() == Park.NO_CAPACITY) {
            return "";
        } else if (parks.getAvailableparks() == 0) {
            return getContext().getResources().getString(R.string.capacity) + " : " + parks.getCapacity();
        } else {
            // For example, 4 free places out of 20 gives the parks label, " : 4 | ", the capacity
            // label and " : 20".
            return getContext().getResources().getString(R.string.parks) + " : " + parks.getAvailableparks() +
                    " | " + getContext().getResources().getString(R.string.capacity) + " : " + parks.getCapacity();
        }
    }
}
