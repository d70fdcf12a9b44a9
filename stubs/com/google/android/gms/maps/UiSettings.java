// Stand-in for com.google.android.gms.maps.UiSettings (Google Play services maps, not in the build).
package com.google.android.gms.maps;

/** The map's on-screen controls and gestures, kept as set. */
public final class UiSettings {
    private boolean zoomControlsEnabled;
    private boolean myLocationButtonEnabled = true;
    private boolean mapToolbarEnabled = true;
    private boolean compassEnabled = true;
    private boolean allGesturesEnabled = true;

    UiSettings(GoogleMapOptions options) {
        if (options != null) {
            zoomControlsEnabled = options.getZoomControlsEnabled();
            mapToolbarEnabled = options.getMapToolbarEnabled();
        }
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }

    public boolean isMapToolbarEnabled() {
        return mapToolbarEnabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public boolean isCompassEnabled() {
        return compassEnabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        allGesturesEnabled = enabled;
    }

    public boolean isAllGesturesEnabled() {
        return allGesturesEnabled;
    }
}
