/*
 * Pairs a destination display with its first and last times and a list of TimesheetPeriod entries,
 * each giving a frequency over a start-to-end window. TimesheetV2 keeps a list of these and picks
 * one by destination in getFrequencyForDestination. The Parcel order is display, first, last, then
 * periods, and the Parcel constructor reads them back in that same order.
 */
package com.is.android.domain.schedules.timesheet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class TimesheetFrequency implements Parcelable {

    @Expose
    private String destinationdisplay;

    @Expose
    private TimesheetPeriodStartEnd first;

    @Expose
    private TimesheetPeriodStartEnd last;

    @Expose
    private List<TimesheetPeriod> periods = new ArrayList<>();

    public TimesheetFrequency() {
    }

    protected TimesheetFrequency(Parcel in) {
        destinationdisplay = in.readString();
        // readParcelable returns null when null was written, so first and last may be null after
        // the round trip.
        first = in.readParcelable(TimesheetPeriodStartEnd.class.getClassLoader());
        last = in.readParcelable(TimesheetPeriodStartEnd.class.getClassLoader());
        periods = in.createTypedArrayList(TimesheetPeriod.CREATOR);
    }

    public String getDestinationDisplay() {
        return destinationdisplay;
    }

    public TimesheetPeriodStartEnd getFirst() {
        return first;
    }

    public TimesheetPeriodStartEnd getLast() {
        return last;
    }

    public List<TimesheetPeriod> getPeriods() {
        return periods;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(destinationdisplay);
        parcel.writeParcelable(first, i);
        parcel.writeParcelable(last, i);
        parcel.writeTypedList(periods);
    }

    public static final Creator<TimesheetFrequency> CREATOR = new Creator<TimesheetFrequency>() {
        @Override
        public TimesheetFrequency createFromParcel(Parcel in) {
            return new TimesheetFrequency(in);
        }

        @Override
        public TimesheetFrequency[] newArray(int size) {
            return new TimesheetFrequency[size];
        }
    };
}
