/*
 * Pairs an hour number with the minute entries that fall inside it, forming one row of the hourly
 * timetables kept by Timesheet and TimesheetSchedule. Parcelling writes the hour int before the
 * minute list, and the Parcel constructor reads them back in that order.
 */
package com.is.android.domain.schedules.timesheet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class TimesheetHour implements Parcelable {

    /**
     * No range check is made here; the field holds whatever int Gson or the Parcel supplies.
     */
    @Expose
    private int hour;

    @Expose
    private List<TimesheetMinute> minutes = new ArrayList<>();

    public TimesheetHour() {
    }

    protected TimesheetHour(Parcel in) {
        hour = in.readInt();
        minutes = in.createTypedArrayList(TimesheetMinute.CREATOR);
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public List<TimesheetMinute> getMinutes() {
        return minutes;
    }

    public void setMinutes(List<TimesheetMinute> minutes) {
        this.minutes = minutes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(hour);
        parcel.writeTypedList(minutes);
    }

    public static final Creator<TimesheetHour> CREATOR = new Creator<TimesheetHour>() {
        @Override
        public TimesheetHour createFromParcel(Parcel in) {
            return new TimesheetHour(in);
        }

        @Override
        public TimesheetHour[] newArray(int size) {
            return new TimesheetHour[size];
        }
    };
}
