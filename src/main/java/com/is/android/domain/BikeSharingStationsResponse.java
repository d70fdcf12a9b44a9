/*
 * Holds bike-sharing stations and a timestamp, and writes both to a Parcel and back. The parcel
 * constructor and writeToParcel agree on the order: the timestamp first, then the typed station
 * list.
 */
package com.is.android.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.is.android.domain.network.location.bikesharingstation.BikeSharingStation;

import java.util.ArrayList;
import java.util.List;

public class BikeSharingStationsResponse implements Parcelable {

    @Expose
    private List<BikeSharingStation> bikesharingstations = new ArrayList<>();
    @Expose
    private String timestamp;

    public BikeSharingStationsResponse() {
    }

    // Parcelling part
    protected BikeSharingStationsResponse(Parcel in) {
        this.timestamp = in.readString();
        // createTypedArrayList rebuilds each station through BikeSharingStation.CREATOR. A list
        // that was written as null comes back as null rather than empty.
        this.bikesharingstations = in.createTypedArrayList(BikeSharingStation.CREATOR);
    }

    public static final Parcelable.Creator<BikeSharingStationsResponse> CREATOR = new Parcelable.Creator<BikeSharingStationsResponse>() {
        @Override
        public BikeSharingStationsResponse createFromParcel(Parcel source) {
            return new BikeSharingStationsResponse(source);
        }

        @Override
        public BikeSharingStationsResponse[] newArray(int size) {
            return new BikeSharingStationsResponse[size];
        }

    };

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public List<BikeSharingStation> getBikesharingstations() {
        return bikesharingstations;
    }

    public void setBikesharingstations(List<BikeSharingStation> bikesharingstations) {
        this.bikesharingstations = bikesharingstations;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.timestamp);
        // writeTypedList writes each station with its own writeToParcel, the counterpart of the
        // typed read in the constructor.
        dest.writeTypedList(this.bikesharingstations);
    }
}
