/*
 * Holds a company site's id, name, city and optional position from an enhanced search result. It
 * passes them through a Parcel, strings first and then the two coordinates, and they are read back
 * in the same order.
 */
package com.is.android.domain.network.location.enhancedplaces;

import android.os.Parcel;
import android.os.Parcelable;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The company site an enhanced search result stands for.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CompanyPlace implements Parcelable {

    private String id;
    private String name;
    private String city;
    private Double lat;
    private Double lon;

    public CompanyPlace() {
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
        // The coordinates go through writeValue so that null survives the parcel. readValue with
        // the Double class loader returns the same Double or null.
        dest.writeValue(lat);
        dest.writeValue(lon);
    }

    /**
     * Must read the five values in the order writeToParcel writes them, because the three strings
     * are indistinguishable by type.
     */
    protected CompanyPlace(Parcel in) {
        id = in.readString();
        name = in.readString();
        city = in.readString();
        lat = (Double) in.readValue(Double.class.getClassLoader());
        lon = (Double) in.readValue(Double.class.getClassLoader());
    }

    public static final Creator<CompanyPlace> CREATOR = new Creator<CompanyPlace>() {
        @Override
        public CompanyPlace createFromParcel(Parcel source) {
            return new CompanyPlace(source);
        }

        @Override
        public CompanyPlace[] newArray(int size) {
            return new CompanyPlace[size];
        }
    };
}
