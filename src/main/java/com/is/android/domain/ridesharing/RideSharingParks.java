/*
 * Holds a timestamp and a list of RideSharingPark entries, both marked @Expose for Gson, and
 * carries them through a Parcel. writeToParcel writes the timestamp and then a typed list, and the
 * parcel constructor reads them back in that order using RideSharingPark.CREATOR.
 */
package com.is.android.domain.ridesharing;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.is.android.domain.network.location.parks.Park;

import java.util.ArrayList;
import java.util.List;

public class RideSharingParks implements Parcelable {

    @Expose
    private String timestamp;

    @Expose
    private List<RideSharingPark> ridesharingparks = new ArrayList<>();

    public RideSharingParks() {
    }

    /**
     * Reads back the list written by writeTypedList using RideSharingPark's CREATOR; both sides must
     * stay in the same order as writeToParcel.
     */
    protected RideSharingParks(Parcel in) {
        timestamp = in.readString();
        ridesharingparks = in.createTypedArrayList(RideSharingPark.CREATOR);
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public List<RideSharingPark> getParks() {
        // Returns the held list itself, so changes made by a caller also change this object.
        return ridesharingparks;
    }

    public void setParks(List<RideSharingPark> parks) {
        // Stores the caller's list reference rather than copying its elements.
        ridesharingparks = parks;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.timestamp);
        dest.writeTypedList(this.ridesharingparks);
    }

    public static final Creator<RideSharingParks> CREATOR = new Creator<RideSharingParks>() {
        @Override
        public RideSharingParks createFromParcel(Parcel in) {
            return new RideSharingParks(in);
        }

        @Override
        public RideSharingParks[] newArray(int size) {
            return new RideSharingParks[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
