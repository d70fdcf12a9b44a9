// Stand-in for com.google.android.gms.maps.UiSettings (Google Play services maps, not in the build).
package com.google.android.gms.maps;

/** The map's on-screen controls and gestures, kept as set. */
public final class UiSettings {
    private boolean zoomControlsEnabled;
    private boolean myLocationButtonEnabled = true;
    private boolean mapToolbarEnabled = true;
    private boolean rotateGesturesEnabled = true;
    private boolean tiltGesturesEnabled = true;

    UiSettings(GoogleMapOptions options) {
        if (options != null) {
            zoomControlsEnabled = options.getZoomControlsEnabled();
            mapToolbarEnabled = options.getMapToolbarEnabled();
        }
    }

    /**
     * Setters here only store the flag and nothing on screen changes, whereas the Play services
     * UiSettings applies each one to the live map.
     */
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

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public boolean isRotateGesturesEnabled() {
        return rotateGesturesEnabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGesturesEnabled = enabled;
    }

    public boolean isTiltGesturesEnabled() {
        return tiltGesturesEnabled;
    }
}
