/*
 * Holds a gate name and a minute count from JSON and passes them through a Parcel as a string then
 * an int, read back in that order.
 */
package com.is.android.domain.trip.results.pathinfo.flightpathinfo;

import android.os.Parcel;
import android.os.Parcelable;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Boarding gate of a flight and the minimum time (minutes) to be there before departure.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Airgate implements Parcelable {

    private String name;
    private int mintime;

    public Airgate() {
    }

    public String getName() {
        return name;
    }

    /**
     * This is the number of minutes before departure. With a departure at 10:40 and a mintime of
     * 20, the traveller must be at the gate by 10:20. A missing value reads as 0.
     */
    public int getMintime() {
        return mintime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(mintime);
    }

    protected Airgate(Parcel in) {
        name = in.readString();
        mintime = in.readInt();
    }

    public static final Creator<Airgate> CREATOR = new Creator<Airgate>() {
        @Override
        public Airgate createFromParcel(Parcel source) {
            return new Airgate(source);
        }

        @Override
        public Airgate[] newArray(int size) {
            return new Airgate[size];
        }
    };
}
