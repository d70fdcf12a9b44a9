/*
 * Holds an immutable point in decimal degrees and measures great-circle distances between points
 * on a sphere of radius EARTH_RADIUS, which Bounds.fromGeoPoint also uses to turn meters into
 * degrees. Equality and hashing compare the exact double values. It crosses Android process and
 * component boundaries as a Parcelable whose parcel holds latitude and then longitude.
 */
package fr.nornetor.core.engine;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A point on the earth, in decimal degrees (WGS84).
 */
public class GeoPoint implements Parcelable {

    /**
     * Mean earth radius in meters.
     */
    public static final double EARTH_RADIUS = 6371008.8;

    private final double latitude;
    private final double longitude;

    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Great-circle (haversine) distance to the other point.
     *
     * @param other point to measure to
     * @return the distance in meters
     */
    public double distanceTo(GeoPoint other) {
        // The haversine formula works in radians.
        double lat1 = Math.toRadians(latitude);
        double lat2 = Math.toRadians(other.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(other.longitude - longitude);
        // a is the square of half the chord between the points on a unit sphere; for 0,0 and 0,1
        // it is about 7.6152e-5.
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // atan2 returns half the central angle, so 0,0 to 0,1 gives 2 × 6371008.8 × 0.0087266,
        // about 111195 meters.
        return 2 * EARTH_RADIUS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GeoPoint)) {
            return false;
        }
        GeoPoint other = (GeoPoint) o;
        // Double.compare counts NaN as equal to NaN and tells 0.0 from -0.0, matching the
        // bit-based Double hash codes below.
        return Double.compare(latitude, other.latitude) == 0 && Double.compare(longitude, other.longitude) == 0;
    }

    @Override
    public int hashCode() {
        // Equal points give equal hashes, because both use the same Double semantics as equals.
        return 31 * Double.valueOf(latitude).hashCode() + Double.valueOf(longitude).hashCode();
    }

    @Override
    public String toString() {
        return "GeoPoint{" + latitude + ", " + longitude + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    protected GeoPoint(Parcel in) {
        // Arguments are evaluated left to right, so the first double read is the latitude,
        // matching the order written by writeToParcel.
        this(in.readDouble(), in.readDouble());
    }

    /**
     * Android needs this static CREATOR to rebuild points from a parcel.
     */
    public static final Parcelable.Creator<GeoPoint> CREATOR = new Parcelable.Creator<GeoPoint>() {
        @Override
        public GeoPoint createFromParcel(Parcel source) {
            return new GeoPoint(source);
        }

        @Override
        public GeoPoint[] newArray(int size) {
            return new GeoPoint[size];
        }
    };
}
