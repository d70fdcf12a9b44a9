/*
 * Stores a park-and-ride's id, name, city and optional coordinates from an enhanced search result.
 * Jackson fills the fields through the no-argument constructor, and the Parcelable code copies
 * them in a fixed order.
 */
package com.is.android.domain.network.location.enhancedplaces;

import android.os.Parcel;
import android.os.Parcelable;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The park-and-ride an enhanced search result stands for.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParkAndRide implements Parcelable {

    private String id;
    private String name;
    private String city;
    private Double lat;
    private Double lon;

    public ParkAndRide() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCity() {
        return city;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLon() {
        return lon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(city);
        // writeValue keeps a null coordinate as null across the parcel, where a primitive write
        // would need a value.
        dest.writeValue(lat);
        dest.writeValue(lon);
    }

    /**
     * Reads back id, name, city, lat and lon in the order they were written. The casts are to
     * Double because readValue returns Object.
     */
    protected ParkAndRide(Parcel in) {
        id = in.readString();
        name = in.readString();
        city = in.readString();
        lat = (Double) in.readValue(Double.class.getClassLoader());
        lon = (Double) in.readValue(Double.class.getClassLoader());
    }

    public static final Creator<ParkAndRide> CREATOR = new Creator<ParkAndRide>() {
        @Override
        public ParkAndRide createFromParcel(Parcel source) {
            return new ParkAndRide(source);
        }

        @Override
        public ParkAndRide[] newArray(int size) {
            return new ParkAndRide[size];
        }
    };
}
