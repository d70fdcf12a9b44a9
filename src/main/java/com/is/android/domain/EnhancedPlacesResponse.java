/*
 * Holds enhanced places with a timestamp and carries them through a Parcel. The write side and the
 * read side both handle the timestamp before the typed list.
 */
package com.is.android.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.is.android.domain.network.location.enhancedplaces.EnhancedPlace;

import java.util.ArrayList;
import java.util.List;

public class EnhancedPlacesResponse implements Parcelable {

    @Expose
    private List<EnhancedPlace> places = new ArrayList<>();
    @Expose
    private String timestamp;

    public EnhancedPlacesResponse() {
    }

    // Parcelling part
    protected EnhancedPlacesResponse(Parcel in) {
        this.timestamp = in.readString();
        // EnhancedPlace.CREATOR rebuilds each element in the order writeTypedList wrote them.
        this.places = in.createTypedArrayList(EnhancedPlace.CREATOR);
    }

    public static final Parcelable.Creator<EnhancedPlacesResponse> CREATOR = new Parcelable.Creator<EnhancedPlacesResponse>() {
        @Override
        public EnhancedPlacesResponse createFromParcel(Parcel source) {
            return new EnhancedPlacesResponse(source);
        }

        @Override
        public EnhancedPlacesResponse[] newArray(int size) {
            return new EnhancedPlacesResponse[size];
        }

    };

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public List<EnhancedPlace> getPlaces() {
        return places;
    }

    public void setPlaces(List<EnhancedPlace> places) {
        this.places = places;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.timestamp);
        dest.writeTypedList(this.places);
    }
}
