// Stand-in for com.google.android.gms.maps.model.LatLngBounds (Google Play services maps, not in the build).
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A latitude/longitude rectangle; when southwest.longitude > northeast.longitude it crosses the 180th meridian. */
public final class LatLngBounds implements Parcelable {
    public final LatLng southwest;
    public final LatLng northeast;

    /**
     * The real constructor rejects a northeast latitude below the southwest one. Nothing is
     * checked here.
     */
    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean contains(LatLng point) {
        return southwest.latitude <= point.latitude && point.latitude <= northeast.latitude
                && containsLongitude(point.longitude);
    }

    private boolean containsLongitude(double lng) {
        if (southwest.longitude <= northeast.longitude) {
            return southwest.longitude <= lng && lng <= northeast.longitude;
        }
        return southwest.longitude <= lng || lng <= northeast.longitude;
    }

    public LatLng getCenter() {
        double lat = (southwest.latitude + northeast.latitude) / 2.0;
        double west = southwest.longitude;
        double east = northeast.longitude;
        if (west > east) east += 360.0;
        return new LatLng(lat, (west + east) / 2.0);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LatLngBounds)) return false;
        LatLngBounds other = (LatLngBounds) o;
        return southwest.equals(other.southwest) && northeast.equals(other.northeast);
    }

    @Override
    public int hashCode() {
        return 31 * southwest.hashCode() + northeast.hashCode();
    }

    @Override
    public String toString() {
        return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        southwest.writeToParcel(dest, flags);
        northeast.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<LatLngBounds> CREATOR = new Parcelable.Creator<LatLngBounds>() {
        @Override
        public LatLngBounds createFromParcel(Parcel in) {
            LatLng sw = LatLng.CREATOR.createFromParcel(in);
            return new LatLngBounds(sw, LatLng.CREATOR.createFromParcel(in));
        }

        @Override
        public LatLngBounds[] newArray(int size) {
            return new LatLngBounds[size];
        }
    };

    /** Grows the smallest rectangle holding every included point. */
    public static final class Builder {
        private double south = Double.POSITIVE_INFINITY;
        private double north = Double.NEGATIVE_INFINITY;
        private double west = Double.POSITIVE_INFINITY;
        private double east = Double.NEGATIVE_INFINITY;

        public Builder include(LatLng point) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            // Plain min and max here never give bounds that cross the 180th meridian. The real
            // builder extends west or east, whichever is shorter.
            west = Math.min(west, point.longitude);
            east = Math.max(east, point.longitude);
            return this;
        }

        public LatLngBounds build() {
            if (south > north) {
                throw new IllegalStateException("no included points");
            }
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
