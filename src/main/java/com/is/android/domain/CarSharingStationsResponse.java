/*
 * Holds car-sharing stations with a timestamp and round-trips them through a Parcel, writing and
 * reading the timestamp first and the station list second.
 */
package com.is.android.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.is.android.domain.network.location.carsharingstation.CarSharingStation;

import java.util.ArrayList;
import java.util.List;

public class CarSharingStationsResponse implements Parcelable {

    @Expose
    private List<CarSharingStation> carsharingstations = new ArrayList<>();
    @Expose
    private String timestamp;

    public CarSharingStationsResponse() {
    }

    // Parcelling part
    protected CarSharingStationsResponse(Parcel in) {
        // Must read in the same order that writeToParcel writes. Reading the list first would
        // misread the string data as list data.
        this.timestamp = in.readString();
        this.carsharingstations = in.createTypedArrayList(CarSharingStation.CREATOR);
    }

    public static final Parcelable.Creator<CarSharingStationsResponse> CREATOR = new Parcelable.Creator<CarSharingStationsResponse>() {
        @Override
        public CarSharingStationsResponse createFromParcel(Parcel source) {
            return new CarSharingStationsResponse(source);
        }

        @Override
        public CarSharingStationsResponse[] newArray(int size) {
            return new CarSharingStationsResponse[size];
        }

    };

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public List<CarSharingStation> getCarsharingstations() {
        return carsharingstations;
    }

    public void setCarsharingstations(List<CarSharingStation> carsharingstations) {
        this.carsharingstations = carsharingstations;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.timestamp);
        // The stations are written as typed Parcelables, so CarSharingStation.CREATOR on the read
        // side has to match their writeToParcel.
        dest.writeTypedList(this.carsharingstations);
    }
}
