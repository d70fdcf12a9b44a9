// Stand-in for com.google.android.gms.maps.Projection (Google Play services maps, not in the build).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Screen pixels to and from the earth for one camera position, in Web Mercator (a world 256 dp
 * wide at zoom 0, doubling at each zoom level); the camera target sits at the centre of the
 * padded view. Tilt and bearing are not applied.
 */
public final class Projection {
    private final CameraPosition camera;
    private final float density;
    private final float centerX;
    private final float centerY;

    Projection(CameraPosition camera, float density, float centerX, float centerY) {
        this.camera = camera;
        this.density = density;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    public Point toScreenLocation(LatLng location) {
        double world = worldSize(camera.zoom, density);
        double dx = (mercatorX(location.longitude) - mercatorX(camera.target.longitude)) * world;
        double dy = (mercatorY(location.latitude) - mercatorY(camera.target.latitude)) * world;
        return new Point((int) Math.round(centerX + dx), (int) Math.round(centerY + dy));
    }

    public LatLng fromScreenLocation(Point point) {
        double world = worldSize(camera.zoom, density);
        double x = mercatorX(camera.target.longitude) + (point.x - centerX) / world;
        double y = mercatorY(camera.target.latitude) + (point.y - centerY) / world;
        return new LatLng(latitudeOf(y), x * 360.0 - 180.0);
    }

    /** Width of the whole world in pixels at a zoom level. */
    static double worldSize(float zoom, float density) {
        return 256.0 * density * Math.pow(2.0, zoom);
    }

    /** 0 at longitude -180, 1 at +180. */
    static double mercatorX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** 0 at the northern edge of the Mercator world, 1 at the southern one. */
    static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double latitudeOf(double mercatorY) {
        return Math.toDegrees(2 * Math.atan(Math.exp((0.5 - mercatorY) * 2 * Math.PI)) - Math.PI / 2);
    }
}
