/*
 * Holds the stop area behind an enhanced search result, with its ids, name, city, nullable
 * coordinates and serving modes, as Jackson reads them. The Parcelable code writes the seven
 * fields in a fixed order, and the Parcel constructor reads them back in that same order.
 */
package com.is.android.domain.network.location.enhancedplaces;

import android.os.Parcel;
import android.os.Parcelable;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.List;

/**
 * The stop area an enhanced search result stands for.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StopArea implements Parcelable {

    private String id;
    private String name;
    private String city;
    private Double lat;
    private Double lon;
    private String extId1;
    private List<String> modes;

    public StopArea() {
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

    public String getExtId1() {
        return extId1;
    }

    public List<String> getModes() {
        return modes;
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
        dest.writeValue(lat);
        // The coordinates go through writeValue so a null position is kept. readValue with the
        // Double class loader gives back the Double or null.
        dest.writeValue(lon);
        dest.writeString(extId1);
        // modes comes last. If it was null, createStringArrayList returns null on reading, so
        // callers of getModes must allow for null.
        dest.writeStringList(modes);
    }

    protected StopArea(Parcel in) {
        id = in.readString();
        name = in.readString();
        city = in.readString();
        lat = (Double) in.readValue(Double.class.getClassLoader());
        lon = (Double) in.readValue(Double.class.getClassLoader());
        extId1 = in.readString();
        modes = in.createStringArrayList();
    }

    public static final Creator<StopArea> CREATOR = new Creator<StopArea>() {
        @Override
        public StopArea createFromParcel(Parcel source) {
            return new StopArea(source);
        }

        @Override
        public StopArea[] newArray(int size) {
            return new StopArea[size];
        }
    };
}
