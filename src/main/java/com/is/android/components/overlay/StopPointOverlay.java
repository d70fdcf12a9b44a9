/*
 * Shows stop points as map markers identified by their stop area when they have one. The title
 * prefers the stop area name, and the snippet is always empty.
 */
package com.is.android.components.overlay;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.is.android.R;
import com.is.android.domain.network.location.stop.StopPoint;

/**
 * Overlay use for stop points
 */

public class StopPointOverlay extends MapOverlay<StopPoint> {

    public StopPointOverlay(Context c) {
        super(c, R.drawable.ic_place_black_24dp);
    }

    public StopPointOverlay(Context c, int drawableRes) {
        super(c, drawableRes);
    }

    @Override
    @Nullable
    public LatLng getLatLngPosition(@Nullable StopPoint bike) {
        return bike != null ? bike.getPosition() : null;
    }

    @Override
    public @Nullable
    String getItemId(@Nullable StopPoint poi) {
        // The stop area id takes precedence over the point's own id, so points in the same area
        // share one id and addMarker for that id replaces the earlier marker in the map.
        return poi != null ? (poi.getStopareaid() != null ? poi.getStopareaid() : poi.getId()) : null;
    }

    @Override
    public @Nullable
    String getTitle(@NonNull StopPoint stopPoint) {
        // Falls back from the stop area name to the point's name, and returns null when both are
        // null.
        return stopPoint.getStopareaname() == null ? (stopPoint.getName()  == null ? null : stopPoint.getName() ) : stopPoint.getStopareaname();
    }

    @Override
    public @Nullable
    String getSnippet(@NonNull StopPoint poi) {
        return "";
    }
}
