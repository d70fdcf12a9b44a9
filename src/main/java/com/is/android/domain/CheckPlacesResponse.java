/*
 * Holds the places returned with a timestamp and passes them through a Parcel, the timestamp first
 * and then the place list, in both directions.
 */
package com.is.android.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.is.android.domain.network.location.Place;

import java.util.ArrayList;
import java.util.List;

public class CheckPlacesResponse implements Parcelable {

    @Expose
    private List<Place> places = new ArrayList<>();
    @Expose
    private String timestamp;

    public CheckPlacesResponse() {
    }

    // Parcelling part
    protected CheckPlacesResponse(Parcel in) {
        this.timestamp = in.readString();
        // Place.CREATOR builds each element. A null list written by writeTypedList is read back as
        // null.
        this.places = in.createTypedArrayList(Place.CREATOR);
    }

    public static final Parcelable.Creator<CheckPlacesResponse> CREATOR = new Parcelable.Creator<CheckPlacesResponse>() {
        @Override
        public CheckPlacesResponse createFromParcel(Parcel source) {
            return new CheckPlacesResponse(source);
        }

        @Override
        public CheckPlacesResponse[] newArray(int size) {
            return new CheckPlacesResponse[size];
        }

    };

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public List<Place> getPlaces() {
        return places;
    }

    public void setPlaces(List<Place> places) {
        this.places = places;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.timestamp);
        // Must stay second, after the timestamp, to match the order the parcel constructor reads.
        dest.writeTypedList(this.places);
    }
}
