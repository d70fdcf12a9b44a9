/*
 * Groups a list of NextDeparture times under one display string and carries both across an Android
 * Parcel. Only display carries Gson's Expose annotation. If Gson is set to require Expose, times
 * is not read from JSON. It has no setter, so within this class it is filled only when
 * unparceling.
 */
package com.is.android.domain.schedules.nextdepartures.v2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.is.android.domain.schedules.nextdepartures.NextDeparture;

import java.util.ArrayList;

public class NextDepartureByDestinationDisplay implements Parcelable {

    @Expose
    private String display;
    private ArrayList<NextDeparture> times;

    public ArrayList<NextDeparture> getTimes() {
        return times;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.display);
        // writeTypedList accepts a null list, and the matching createTypedArrayList then returns
        // null, so a missing times list stays null across the Parcel.
        dest.writeTypedList(this.times);
    }

    public NextDepartureByDestinationDisplay() {
    }

    protected NextDepartureByDestinationDisplay(Parcel in) {
        this.display = in.readString();
        // Uses NextDeparture.CREATOR to rebuild each element. The read order, display first and
        // then the list, must match writeToParcel.
        this.times = in.createTypedArrayList(NextDeparture.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<NextDepartureByDestinationDisplay> CREATOR = new Parcelable.Creator<NextDepartureByDestinationDisplay>() {
        @Override
        public NextDepartureByDestinationDisplay createFromParcel(Parcel source) {
            return new NextDepartureByDestinationDisplay(source);
        }

        @Override
        public NextDepartureByDestinationDisplay[] newArray(int size) {
            return new NextDepartureByDestinationDisplay[size];
        }
    };
}
