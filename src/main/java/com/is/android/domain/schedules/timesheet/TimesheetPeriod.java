/*
 * Describes a stretch of service that runs at one frequency between a start time and an end time,
 * plus a flag marking the period that holds the next departure. TimesheetFrequency keeps a list of
 * these. The Parcel order is the frequency int, start, end, then the flag byte, and the private
 * constructor reads them back in the same order.
 */
package com.is.android.domain.schedules.timesheet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class TimesheetPeriod implements Parcelable {

    /**
     * No unit is stated for this value; it is stored and parcelled as a plain int.
     */
    @Expose
    private int frequency;

    @Expose
    private TimesheetPeriodStartEnd start;

    @Expose
    private TimesheetPeriodStartEnd end;

    @Expose
    private boolean isNextDepartureTime;

    public int getFrequency() {
        return frequency;
    }

    public TimesheetPeriodStartEnd getStart() {
        return start;
    }

    public TimesheetPeriodStartEnd getEnd() {
        return end;
    }

    public boolean isNextDepartureTime() {
        return isNextDepartureTime;
    }

    public TimesheetPeriod() {
    }

    /**
     * Omits isNextDepartureTime from the text, and a null start or end prints as "null".
     */
    @Override
    public String toString() {
        return "TimesheetPeriod{" +
                "frequency=" + frequency +
                ", start=" + start +
                ", end=" + end +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(frequency);
        parcel.writeParcelable(start, i);
        parcel.writeParcelable(end, i);
        // The flag is written last as a 1 or 0 byte, matching the final readByte in the private
        // constructor.
        parcel.writeByte((byte) (isNextDepartureTime ? 1 : 0));

    }

    private TimesheetPeriod(Parcel in) {
        frequency = in.readInt();
        start = in.readParcelable(TimesheetPeriodStartEnd.class.getClassLoader());
        end = in.readParcelable(TimesheetPeriodStartEnd.class.getClassLoader());
        isNextDepartureTime = in.readByte() != 0;
    }

    public static final Creator<TimesheetPeriod> CREATOR = new Creator<TimesheetPeriod>() {
        @Override
        public TimesheetPeriod createFromParcel(Parcel in) {
            return new TimesheetPeriod(in);
        }

        @Override
        public TimesheetPeriod[] newArray(int size) {
            return new TimesheetPeriod[size];
        }
    };
}
