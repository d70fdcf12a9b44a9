/*
 * Carries a car park's id, name, city and coordinates, which Jackson fills from JSON while
 * skipping unknown properties. It moves between Android components as a Parcelable.
 */
package com.is.android.domain.network.location.enhancedplaces;

import android.os.Parcel;
import android.os.Parcelable;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The car park an enhanced search result stands for.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Park implements Parcelable {

    private String id;
    private String name;
    private String city;
    private Double lat;
    private Double lon;

    public Park() {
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
        // lat and lon are nullable Doubles. They are written with writeValue and read back with
        // readValue, so a park without a position keeps null instead of becoming 0.0.
        dest.writeValue(lat);
        dest.writeValue(lon);
    }

    /**
     * The field order here mirrors writeToParcel: id, name, city, lat, lon.
     */
    protected Park(Parcel in) {
        id = in.readString();
        name = in.readString();
        city = in.readString();
        lat = (Double) in.readValue(Double.class.getClassLoader());
        lon = (Double) in.readValue(Double.class.getClassLoader());
    }

    public static final Creator<Park> CREATOR = new Creator<Park>() {
        @Override
        public Park createFromParcel(Parcel source) {
            return new Park(source);
        }

        @Override
        public Park[] newArray(int size) {
            return new Park[size];
        }
    };
}
