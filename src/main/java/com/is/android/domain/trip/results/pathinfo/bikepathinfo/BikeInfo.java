/*
 * Holds the id and name of a bike leg's start or end place, read from JSON. It is passed between
 * components as a Parcelable that carries just these two strings, id first and then name.
 */
package com.is.android.domain.trip.results.pathinfo.bikepathinfo;

import android.os.Parcel;
import android.os.Parcelable;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A place where a private bike leg starts or ends (a bike park or the street), by name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BikeInfo implements Parcelable {

    private String id;
    private String name;

    public BikeInfo() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    /**
     * Reads in the order writeToParcel wrote. Either string comes back null if it was null when
     * written.
     */
    protected BikeInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    public static final Creator<BikeInfo> CREATOR = new Creator<BikeInfo>() {
        @Override
        public BikeInfo createFromParcel(Parcel source) {
            return new BikeInfo(source);
        }

        @Override
        public BikeInfo[] newArray(int size) {
            return new BikeInfo[size];
        }
    };
}
