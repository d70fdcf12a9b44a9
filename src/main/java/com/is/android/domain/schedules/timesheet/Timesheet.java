/*
 * Holds a timestamp string and a list of per-hour departure rows, and carries both between Android
 * components through a Parcel. The Parcel constructor reads the fields in the order writeToParcel
 * writes them: the timestamp first, then the hour list. Each hour is rebuilt through
 * TimesheetHour.CREATOR.
 */
package com.is.android.domain.schedules.timesheet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class Timesheet implements Parcelable {

    @Expose
    private String timestamp;

    /**
     * The field starts as an empty list, but setHours can leave it null. So can unparcelling,
     * because createTypedArrayList returns null for a list that was written as null.
     */
    @Expose
    private List<TimesheetHour> hours = new ArrayList<>();

    public Timesheet() {
    }

    protected Timesheet(Parcel in) {
        timestamp = in.readString();
        hours = in.createTypedArrayList(TimesheetHour.CREATOR);
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public List<TimesheetHour> getHours() {
        return hours;
    }

    public void setHours(List<TimesheetHour> hours) {
        this.hours = hours;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(timestamp);
        parcel.writeTypedList(hours);
    }

    public static final Creator<Timesheet> CREATOR = new Creator<Timesheet>() {
        @Override
        public Timesheet createFromParcel(Parcel in) {
            return new Timesheet(in);
        }

        @Override
        public Timesheet[] newArray(int size) {
            return new Timesheet[size];
        }
    };
}
