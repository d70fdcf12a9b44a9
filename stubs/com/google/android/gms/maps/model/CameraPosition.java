// Stand-in for com.google.android.gms.maps.model.CameraPosition (Google Play services maps, not in the build).
package com.google.android.gms.maps.model;

/** Where the camera looks: target, zoom level, tilt and bearing in degrees. */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        // No checks here, unlike Play services, which rejects a null target or a tilt outside 0 to
        // 90 and brings bearing into [0, 360): a bearing of -90 stays -90 here but becomes 270
        // there.
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    public static CameraPosition fromLatLngZoom(LatLng target, float zoom) {
        return new CameraPosition(target, zoom, 0f, 0f);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static Builder builder(CameraPosition camera) {
        return new Builder(camera);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CameraPosition)) return false;
        CameraPosition other = (CameraPosition) o;
        return target.equals(other.target) && zoom == other.zoom && tilt == other.tilt && bearing == other.bearing;
    }

    @Override
    public int hashCode() {
        return ((target.hashCode() * 31 + Float.floatToIntBits(zoom)) * 31 + Float.floatToIntBits(tilt)) * 31
                + Float.floatToIntBits(bearing);
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + ", tilt=" + tilt + ", bearing=" + bearing + "}";
    }

    public static final class Builder {
        private LatLng target;
        private float zoom;
        private float tilt;
        private float bearing;

        public Builder() {
        }

        public Builder(CameraPosition previous) {
            target = previous.target;
            zoom = previous.zoom;
            tilt = previous.tilt;
            bearing = previous.bearing;
        }

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public Builder tilt(float tilt) {
            this.tilt = tilt;
            return this;
        }

        public Builder bearing(float bearing) {
            this.bearing = bearing;
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(target, zoom, tilt, bearing);
        }
    }
}
