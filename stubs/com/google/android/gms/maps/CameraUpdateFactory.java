// Stand-in for com.google.android.gms.maps.CameraUpdateFactory (Google Play services maps, not in the build).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition cameraPosition) {
        return new CameraUpdate(map -> cameraPosition);
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate(map -> new CameraPosition.Builder(map.getCameraPosition()).target(latLng).build());
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(map -> new CameraPosition.Builder(map.getCameraPosition()).target(latLng).zoom(zoom).build());
    }

    /** Centres the bounds and takes the largest zoom at which they fit in the map view less padding on each side. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        // map.getWidth and getHeight fall back to the screen size before layout, so this works
        // before the map view is laid out. Play services throws IllegalStateException in that
        // case.
        return new CameraUpdate(map -> fit(map, bounds, map.getWidth(), map.getHeight(), padding));
    }

    /** As above, for a view of the given size (usable before the map view is laid out). */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height, final int padding) {
        return new CameraUpdate(map -> fit(map, bounds, width, height, padding));
    }

    private static CameraPosition fit(GoogleMap map, LatLngBounds bounds, int width, int height, int padding) {
        int w = width - 2 * padding;
        int h = height - 2 * padding;
        if (w <= 0 || h <= 0) {
            throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): View size is too small after padding is applied.");
        }
        double spanX = bounds.northeast.longitude - bounds.southwest.longitude;
        if (spanX < 0) spanX += 360.0;
        spanX /= 360.0;
        double spanY = Projection.mercatorY(bounds.southwest.latitude) - Projection.mercatorY(bounds.northeast.latitude);
        double zoomX = spanX > 0 ? log2(w / (256.0 * map.getDensity() * spanX)) : GoogleMap.MAX_ZOOM;
        double zoomY = spanY > 0 ? log2(h / (256.0 * map.getDensity() * spanY)) : GoogleMap.MAX_ZOOM;
        float zoom = (float) Math.min(zoomX, zoomY);
        double centerY = (Projection.mercatorY(bounds.southwest.latitude) + Projection.mercatorY(bounds.northeast.latitude)) / 2;
        LatLng target = new LatLng(Projection.latitudeOf(centerY), bounds.getCenter().longitude);
        return new CameraPosition(target, zoom, 0f, 0f);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
