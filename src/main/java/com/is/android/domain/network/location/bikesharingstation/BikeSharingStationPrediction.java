/*
 * Holds one prediction for a bike sharing station, made of a date string and amounts of bikes and
 * stands, and carries it between Android components in a Parcel. The Parcel constructor reads the
 * three fields in the same order that writeToParcel writes them, so the two must change together.
 */
package com.is.android.domain.network.location.bikesharingstation;

import android.os.Parcel;
import android.os.Parcelable;

public class BikeSharingStationPrediction implements Parcelable {

    /**
     * CREATOR calls this constructor, which reads date, bikes and stands in the exact order
     * writeToParcel wrote them.
     */
    protected BikeSharingStationPrediction(Parcel in) {
        date = in.readString();
        bikes = in.readDouble();
        stands = in.readDouble();
    }

    public static final Creator<BikeSharingStationPrediction> CREATOR = new Creator<BikeSharingStationPrediction>() {
        @Override
        public BikeSharingStationPrediction createFromParcel(Parcel in) {
            return new BikeSharingStationPrediction(in);
        }

        @Override
        public BikeSharingStationPrediction[] newArray(int size) {
            return new BikeSharingStationPrediction[size];
        }
    };

    private String date;
    private double bikes;
    private double stands;

    public BikeSharingStationPrediction() {
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public double getBikes() {
        return bikes;
    }

    /**
     * Takes an int that widens into the double field, so only whole numbers can be set this way.
     */
    public void setBikes(int bikes) {
        this.bikes = bikes;
    }

    public double getStands() {
        return stands;
    }

    public void setStands(double stands) {
        this.stands = stands;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeDouble(bikes);
        dest.writeDouble(stands);
    }
}
