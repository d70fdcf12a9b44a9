/*
 * Keeps two metre counts of a path as read from JSON and passes them through a Parcel as two ints.
 * total goes first and recommendedRoads second, in the same order on write and on read.
 */
package com.is.android.domain.trip.results.pathinfo.cyclability;

import android.os.Parcel;
import android.os.Parcelable;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Lengths in metres of a bike or car path: the total and the part on recommended roads.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Distances implements Parcelable {

    private int total;
    private int recommendedRoads;

    public Distances() {
    }

    public int getTotal() {
        return total;
    }

    /**
     * This is part of total, so it should not exceed it; for example, 1200 of 4000 metres is 30
     * percent on recommended roads. An int field absent from the JSON stays 0.
     */
    public int getRecommendedRoads() {
        return recommendedRoads;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(total);
        dest.writeInt(recommendedRoads);
    }

    protected Distances(Parcel in) {
        total = in.readInt();
        recommendedRoads = in.readInt();
    }

    public static final Creator<Distances> CREATOR = new Creator<Distances>() {
        @Override
        public Distances createFromParcel(Parcel source) {
            return new Distances(source);
        }

        @Override
        public Distances[] newArray(int size) {
            return new Distances[size];
        }
    };
}
