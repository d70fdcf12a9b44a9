/*
 * Holds a list of airports and a timestamp, and carries both through a Parcel. The parcel
 * constructor reads the fields back in the exact order writeToParcel writes them: timestamp first,
 * then the typed list.
 */
package com.is.android.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.is.android.domain.network.location.airport.Airport;

import java.util.ArrayList;
import java.util.List;

public class AirportResponse implements Parcelable {

    @Expose
    private List<Airport> airports = new ArrayList<>();
    @Expose
    private String timestamp;

    public AirportResponse() {
    }

    // Parcelling part
    protected AirportResponse(Parcel in) {
        // Timestamp first, then the typed list, mirroring writeToParcel. Changing the order on
        // only one side corrupts the data read back.
        this.timestamp = in.readString();
        // Airport.CREATOR rebuilds each element. A list written as null is read back as null
        // rather than as an empty list.
        this.airports = in.createTypedArrayList(Airport.CREATOR);
    }

    public static final Parcelable.Creator<AirportResponse> CREATOR = new Parcelable.Creator<AirportResponse>() {
        @Override
        public AirportResponse createFromParcel(Parcel source) {
            return new AirportResponse(source);
        }

        @Override
        public AirportResponse[] newArray(int size) {
            return new AirportResponse[size];
        }

    };

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public List<Airport> getAirports() {
        return airports;
    }

    public void setAirports(List<Airport> airports) {
        this.airports = airports;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.timestamp);
        dest.writeTypedList(this.airports);
    }
}
