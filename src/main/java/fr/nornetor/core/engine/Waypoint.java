package fr.nornetor.core.engine;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A named point an itinerary starts at, passes through or ends at.
 */
public class Waypoint implements Parcelable {

    /**
     * Two waypoints closer than this are at the same location.
     */
    public static final double SAME_LOCATION_METERS = 1.0;

    public String title;
    public double latitude;
    public double longitude;

    public Waypoint() {
    }

    public Waypoint(String title, double latitude, double longitude) {
        this.title = title;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public GeoPoint toGeoPoint() {
        return new GeoPoint(latitude, longitude);
    }

    /**
     * @param other waypoint to compare with, may be null
     * @return true if both waypoints are less than {@link #SAME_LOCATION_METERS} apart, whatever their titles
     */
    public boolean hasSameLocation(Waypoint other) {
        // The distance is haversine. Points 0.00001° of latitude apart, about 1.1 m, are not at
        // the same location. A null other never is.
        return other != null && toGeoPoint().distanceTo(other.toGeoPoint()) < SAME_LOCATION_METERS;
    }

    @Override
    public String toString() {
        return "Waypoint{" + title + ", " + latitude + ", " + longitude + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: title, latitude, longitude.
        dest.writeString(title);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    protected Waypoint(Parcel in) {
        // Arguments are evaluated left to right, which matches the write order.
        this(in.readString(), in.readDouble(), in.readDouble());
    }

    public static final Parcelable.Creator<Waypoint> CREATOR = new Parcelable.Creator<Waypoint>() {
        @Override
        public Waypoint createFromParcel(Parcel source) {
            return new Waypoint(source);
        }

        @Override
        public Waypoint[] newArray(int size) {
            return new Waypoint[size];
        }
    };
}
