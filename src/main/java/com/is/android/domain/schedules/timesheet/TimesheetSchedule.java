package com.is.android.domain.schedules.timesheet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.is.android.domain.schedules.nextdepartures.v3.ScheduleDirection;

import java.util.ArrayList;
import java.util.List;

/**
 * Timetable for one destination or direction: bounds and hours grouped by hour.
 */
public class TimesheetSchedule implements Parcelable {

    @Expose
    private ScheduleDirection direction;

    @Expose
    private String destinationdisplay;

    @Expose
    private List<DestinationDisplay> destinationdisplays;

    @Expose
    private TimesheetPeriodStartEnd first;

    @Expose
    private TimesheetPeriodStartEnd last;

    @Expose
    private List<TimesheetHour> hours = new ArrayList<>();

    public TimesheetSchedule() {
    }

    /**
     * direction and destinationdisplays are not in the Parcel, so after unparcelling both are
     * null. getScheduleForDirection then cannot match this schedule and falls back to the first
     * entry.
     */
    protected TimesheetSchedule(Parcel in) {
        destinationdisplay = in.readString();
        first = in.readParcelable(TimesheetPeriodStartEnd.class.getClassLoader());
        last = in.readParcelable(TimesheetPeriodStartEnd.class.getClassLoader());
        hours = in.createTypedArrayList(TimesheetHour.CREATOR);
    }

    public String getDestinationDisplay() {
        return destinationdisplay;
    }

    public List<DestinationDisplay> getDestinationDisplays() {
        return destinationdisplays;
    }

    public ScheduleDirection getDirection() {
        return direction;
    }

    public TimesheetPeriodStartEnd getFirst() {
        return first;
    }

    public TimesheetPeriodStartEnd getLast() {
        return last;
    }

    public List<TimesheetHour> getHours() {
        return hours;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Only these four fields are written. Adding a field to the Parcel means updating the
        // constructor in the same order.
        parcel.writeString(destinationdisplay);
        parcel.writeParcelable(first, i);
        parcel.writeParcelable(last, i);
        parcel.writeTypedList(hours);
    }

    public static final Creator<TimesheetSchedule> CREATOR = new Creator<TimesheetSchedule>() {
        @Override
        public TimesheetSchedule createFromParcel(Parcel in) {
            return new TimesheetSchedule(in);
        }

        @Override
        public TimesheetSchedule[] newArray(int size) {
            return new TimesheetSchedule[size];
        }
    };
}
