/*
 * Represents one trip in a TimesheetDirect list: departure and arrival strings, a duration int, a
 * journey name, a Line, and three flags (direct, bus and next departure). The Parcel layout is
 * arrival, departure, duration, line, journey name, then the three flag bytes. This differs from
 * the order the fields are declared in, and the private constructor must follow the layout, not
 * the declarations.
 */
package com.is.android.domain.schedules.timesheet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.is.android.domain.network.location.line.Line;

public class TimesheetTime implements Parcelable {

    @Expose
    private String arrival;

    @Expose
    private String departure;

    @Expose
    private int duration;

    @Expose
    private String vehiclejourneyname;

    @Expose
    private boolean direct;

    @Expose
    private boolean bus;

    @Expose
    private boolean isNextDepartureTime;

    @Expose
    private Line line;

    public String getArrival() {
        return arrival;
    }

    public String getDeparture() {
        return departure;
    }

    public int getDuration() {
        return duration;
    }

    public Line getLine() {
        return line;
    }

    public String getVehiclejourneyname() {
        return vehiclejourneyname;
    }

    public boolean isDirect() {
        return direct;
    }

    public boolean isBus() {
        return bus;
    }

    public boolean isNextDepartureTime() {
        return isNextDepartureTime;
    }

    public TimesheetTime() {
    }

    @Override
    public String toString() {
        // The journey name and all three flags are left out of this text.
        return "TimesheetTime{" +
                "arrival='" + arrival + '\'' +
                ", departure='" + departure + '\'' +
                ", duration=" + duration +
                ", line=" + line +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(arrival);
        parcel.writeString(departure);
        parcel.writeInt(duration);
        // writeParcelable compiles only because Line is Parcelable. The constructor reads the
        // value back with Line's own class loader, and gets null if null was written.
        parcel.writeParcelable(line, i);
        parcel.writeString(vehiclejourneyname);
        // Each flag becomes one byte, 1 or 0, and the reader maps any nonzero byte to true.
        // Because the three bytes look alike, swapping two of these writes without swapping the
        // reads would silently exchange the flags.
        parcel.writeByte((byte) (direct ? 1 : 0));
        parcel.writeByte((byte) (bus ? 1 : 0));
        parcel.writeByte((byte) (isNextDepartureTime ? 1 : 0));
    }

    private TimesheetTime(Parcel in) {
        arrival = in.readString();
        departure = in.readString();
        duration = in.readInt();
        line = in.readParcelable(Line.class.getClassLoader());
        vehiclejourneyname = in.readString();
        direct = in.readByte() != 0;
        bus = in.readByte() != 0;
        isNextDepartureTime = in.readByte() != 0;
    }

    public static final Creator<TimesheetTime> CREATOR = new Creator<TimesheetTime>() {
        @Override
        public TimesheetTime createFromParcel(Parcel in) {
            return new TimesheetTime(in);
        }

        @Override
        public TimesheetTime[] newArray(int size) {
            return new TimesheetTime[size];
        }
    };
}
