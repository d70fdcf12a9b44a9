/*
 * Holds a sub-network's id and name, which Jackson or the setters fill in. It passes through a
 * Parcel by writing id then name and reading them back in that order.
 */
package com.is.android.domain.network;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A sub-network of the network (an operator or an area) that users may choose to follow; lines
 * name the one they belong to.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SubNetwork implements Parcelable {

    private String id;
    private String name;

    public SubNetwork() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
     * Rebuilds a sub-network from a Parcel written by writeToParcel. The reading order must match
     * the writing order, with id first and name second.
     */
    protected SubNetwork(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    public static final Creator<SubNetwork> CREATOR = new Creator<SubNetwork>() {
        @Override
        public SubNetwork createFromParcel(Parcel source) {
            return new SubNetwork(source);
        }

        @Override
        public SubNetwork[] newArray(int size) {
            return new SubNetwork[size];
        }
    };
}
