/*
 * Stores one departure minute inside an hour row, together with a realtime int, a flag marking the
 * next departure, and an optional destination label. The Parcel format is two ints, one byte for
 * the flag, then the string. The private constructor reached through CREATOR consumes them in the
 * same order, so changing one side means changing the other.
 */
package com.is.android.domain.schedules.timesheet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class TimesheetMinute implements Parcelable {

    @Expose
    private int departure;

    @Expose
    private int realtime;

    @Expose
    private boolean isNextDepartureTime;

    @Expose
    private String destinationDisplay;

    public static final Creator<TimesheetMinute> CREATOR = new Creator<TimesheetMinute>() {
        @Override
        public TimesheetMinute createFromParcel(Parcel in) {
            return new TimesheetMinute(in);
        }

        @Override
        public TimesheetMinute[] newArray(int size) {
            return new TimesheetMinute[size];
        }
    };

    public int getDeparture() {
        return departure;
    }

    public void setDeparture(int departure) {
        this.departure = departure;
    }

    public int getRealtime() {
        return realtime;
    }

    public void setRealtime(int realtime) {
        this.realtime = realtime;
    }

    public boolean isNextDepartureTime() {
        return isNextDepartureTime;
    }

    public String getDestinationDisplay() {
        return destinationDisplay;
    }

    public TimesheetMinute() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(departure);
        parcel.writeInt(realtime);
        // The flag travels as a single byte, 1 for true and 0 for false. The reader treats any
        // nonzero byte as true, so the byte must stay between the second int and the string for
        // the fields after it to line up.
        parcel.writeByte((byte) (isNextDepartureTime ? 1 : 0));
        parcel.writeString(destinationDisplay);
    }

    private TimesheetMinute(Parcel in) {
        departure = in.readInt();
        realtime = in.readInt();
        isNextDepartureTime = in.readByte() != 0;
        destinationDisplay = in.readString();
    }
}
