/*
 * Holds an hour and minute pair used as a time of day for first and last departures and for period
 * bounds across the timesheet classes. It parcels as two ints, hour then minute, and the protected
 * constructor reads them in that order.
 */
package com.is.android.domain.schedules.timesheet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class TimesheetPeriodStartEnd implements Parcelable {

    /**
     * Neither field is range-checked; values arrive unvalidated from Gson or the Parcel.
     */
    @Expose
    private int hour;

    @Expose
    private int minute;

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(hour);
        parcel.writeInt(minute);
    }

    public TimesheetPeriodStartEnd() {
    }

    protected TimesheetPeriodStartEnd(Parcel in) {
        hour = in.readInt();
        minute = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TimesheetPeriodStartEnd> CREATOR = new Creator<TimesheetPeriodStartEnd>() {
        @Override
        public TimesheetPeriodStartEnd createFromParcel(Parcel in) {
            return new TimesheetPeriodStartEnd(in);
        }

        @Override
        public TimesheetPeriodStartEnd[] newArray(int size) {
            return new TimesheetPeriodStartEnd[size];
        }
    };
}
