/*
 * Holds a network map's name and URL, which Jackson fills through the no-argument constructor, and
 * carries it between Android components as a Parcelable. writeToParcel writes the two strings, and
 * the Parcel constructor reads them back in the same order.
 */
package com.is.android.domain.network;

import android.os.Parcel;
import android.os.Parcelable;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A map of the network (a plan file), with the name it is listed under and its URL.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NetworkMap implements Parcelable {

    private String name;
    private String url;

    public NetworkMap() {
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Name is written before url. The Parcel constructor must read them in this same order, or
        // the two values swap.
        dest.writeString(name);
        dest.writeString(url);
    }

    protected NetworkMap(Parcel in) {
        name = in.readString();
        url = in.readString();
    }

    public static final Creator<NetworkMap> CREATOR = new Creator<NetworkMap>() {
        @Override
        public NetworkMap createFromParcel(Parcel source) {
            return new NetworkMap(source);
        }

        @Override
        public NetworkMap[] newArray(int size) {
            return new NetworkMap[size];
        }
    };
}
