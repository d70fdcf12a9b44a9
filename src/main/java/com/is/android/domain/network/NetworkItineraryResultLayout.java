/*
 * Holds two string lists, standard and driver, and parcels them in that order. Neither getter ever
 * returns null, because a missing list comes back as a new empty list.
 */
package com.is.android.domain.network;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class NetworkItineraryResultLayout implements Parcelable {


    private List<String> standard;
    private List<String> driver;

    public List<String> getStandard() {
        // A null field yields a new list on each call, so anything added to the returned list is
        // not stored in the object.
        return standard == null ? new ArrayList<>() : standard;
    }

    public List<String> getDriver() {
        return driver == null ? new ArrayList<>() : driver;
    }

    NetworkItineraryResultLayout() {

    }

    private NetworkItineraryResultLayout(Parcel in) {
        // createStringArrayList gives null back when null was written, so the getters' null
        // handling still applies after unparcelling.
        this.standard = in.createStringArrayList();
        this.driver = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.standard);
        dest.writeStringList(this.driver);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NetworkItineraryResultLayout> CREATOR = new Creator<NetworkItineraryResultLayout>() {
        @Override
        public NetworkItineraryResultLayout createFromParcel(Parcel source) {
            return new NetworkItineraryResultLayout(source);
        }

        @Override
        public NetworkItineraryResultLayout[] newArray(int size) {
            return new NetworkItineraryResultLayout[size];
        }
    };
}
