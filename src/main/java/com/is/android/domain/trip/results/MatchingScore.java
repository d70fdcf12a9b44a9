/*
 * Carries one integer score read from JSON by Jackson and passed between Android components as a
 * Parcelable. The parcel holds only that int: writeToParcel writes it and the Parcel constructor
 * reads it back from the same position.
 */
package com.is.android.domain.trip.results;

import android.os.Parcel;
import android.os.Parcelable;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * How well a ride-sharing result matches the search, as a value the results are sorted by.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MatchingScore implements Parcelable {

    private int value;

    /**
     * Jackson needs this no-argument constructor to build the object before it sets value from the
     * JSON.
     */
    public MatchingScore() {
    }

    public int getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(value);
    }

    protected MatchingScore(Parcel in) {
        value = in.readInt();
    }

    public static final Creator<MatchingScore> CREATOR = new Creator<MatchingScore>() {
        @Override
        public MatchingScore createFromParcel(Parcel source) {
            return new MatchingScore(source);
        }

        @Override
        public MatchingScore[] newArray(int size) {
            return new MatchingScore[size];
        }
    };
}
