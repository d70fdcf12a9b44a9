/*
 * Groups a destination display string with first and last times and a list of TimesheetTime trips;
 * TimesheetV2 exposes one of these through getDirect. The Parcel layout is fixed as display,
 * first, last, then trips. The Parcel constructor must mirror that order exactly. The two
 * TimesheetPeriodStartEnd values go through writeParcelable, which records their class so
 * readParcelable can rebuild them with that class's loader.
 */
package com.is.android.domain.schedules.timesheet;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class TimesheetDirect implements Parcelable {

    @Expose
    private String destinationdisplay;

    @Expose
    private TimesheetPeriodStartEnd first;

    @Expose
    private TimesheetPeriodStartEnd last;

    /**
     * The Parcel read replaces this initial list, so after unparcelling it is null whenever a null
     * list was written.
     */
    @Expose
    private List<TimesheetTime> times = new ArrayList<>();

    public TimesheetDirect() {
    }

    protected TimesheetDirect(Parcel in) {
        destinationdisplay = in.readString();
        first = in.readParcelable(TimesheetPeriodStartEnd.class.getClassLoader());
        last = in.readParcelable(TimesheetPeriodStartEnd.class.getClassLoader());
        times = in.createTypedArrayList(TimesheetTime.CREATOR);
    }

    /**
     * Nothing assigns this field except Gson or the Parcel, so it can be null.
     * TimesheetV2.containsDestination checks for null before comparing it.
     */
    @Nullable
    public String getDestinationDisplay() {
        return destinationdisplay;
    }

    public TimesheetPeriodStartEnd getFirst() {
        return first;
    }

    public TimesheetPeriodStartEnd getLast() {
        return last;
    }

    public List<TimesheetTime> getTimes() {
        return times;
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
        parcel.writeTypedList(times);
    }

    public static final Creator<TimesheetDirect> CREATOR = new Creator<TimesheetDirect>() {
        @Override
        public TimesheetDirect createFromParcel(Parcel in) {
            return new TimesheetDirect(in);
        }

        @Override
        public TimesheetDirect[] newArray(int size) {
            return new TimesheetDirect[size];
        }
    };
}
