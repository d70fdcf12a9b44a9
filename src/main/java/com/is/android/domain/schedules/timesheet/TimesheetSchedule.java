/*
 * Bundles one timetable: a direction, a main destination label plus a list of DestinationDisplay
 * entries, first and last times, and hour rows of minutes. TimesheetV2 keeps these in two lists,
 * matching them by destination label in one and by direction in the other. The Parcel order is
 * display, first, last, hours, direction, then displays. The last two go through writeValue, which
 * tags each value with its type so that readValue can rebuild it with the given class loader.
 */
package com.is.android.domain.schedules.timesheet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.is.android.domain.schedules.nextdepartures.v3.ScheduleDirection;

import java.util.ArrayList;
import java.util.List;

public class TimesheetSchedule implements Parcelable {

    @Expose
    private ScheduleDirection direction;

    @Expose
    private String destinationdisplay;

    /**
     * This field has no initializer, so it stays null until Gson or the Parcel sets it, and
     * readValue gives back null when null was written.
     */
    @Expose
    private List<DestinationDisplay> destinationdisplays;

    @Expose
    private TimesheetPeriodStartEnd first;

    @Expose
    private TimesheetPeriodStartEnd last;

    /**
     * Unlike destinationdisplays, this list starts out empty, though a null list that was
     * parcelled comes back as null.
     */
    @Expose
    private List<TimesheetHour> hours = new ArrayList<>();

    public TimesheetSchedule() {
    }

    /**
     * Reads the fields in the same order as writeToParcel, including direction and
     * destinationdisplays so that getScheduleForDirection can still match this schedule.
     */
    @SuppressWarnings("unchecked")
    protected TimesheetSchedule(Parcel in) {
        destinationdisplay = in.readString();
        first = in.readParcelable(TimesheetPeriodStartEnd.class.getClassLoader());
        last = in.readParcelable(TimesheetPeriodStartEnd.class.getClassLoader());
        hours = in.createTypedArrayList(TimesheetHour.CREATOR);
        direction = (ScheduleDirection) in.readValue(TimesheetSchedule.class.getClassLoader());
        // readValue returns an untyped List whose elements are not checked against
        // DestinationDisplay, which is why the cast is unchecked and the constructor suppresses
        // the warning.
        destinationdisplays = (List<DestinationDisplay>) in.readValue(TimesheetSchedule.class.getClassLoader());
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
        // All fields are written. Adding a field to the Parcel means updating the
        // constructor in the same order.
        parcel.writeString(destinationdisplay);
        parcel.writeParcelable(first, i);
        parcel.writeParcelable(last, i);
        parcel.writeTypedList(hours);
        parcel.writeValue(direction);
        parcel.writeValue(destinationdisplays);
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
