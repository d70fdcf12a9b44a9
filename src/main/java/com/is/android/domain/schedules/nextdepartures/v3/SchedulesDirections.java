/*
 * Holds one ScheduleDirection with the NextDeparture times that run in it. It is the element type
 * of SchedulesLinesDirections' directions list. Both values travel across an Android Parcel in a
 * fixed order: the direction first, then the times.
 */
package com.is.android.domain.schedules.nextdepartures.v3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.is.android.domain.schedules.nextdepartures.NextDeparture;

import java.util.List;

public class SchedulesDirections implements Parcelable {

    @Expose private ScheduleDirection direction;
    @Expose private List<NextDeparture> times;

    protected SchedulesDirections(Parcel in) {
        // direction is written with its class name through writeParcelable, while times is a typed
        // list with no per-item class names. Each side must therefore use the matching read call,
        // in the same order as writeToParcel.
        direction = in.readParcelable(ScheduleDirection.class.getClassLoader());
        times = in.createTypedArrayList(NextDeparture.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(direction, flags);
        dest.writeTypedList(times);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ScheduleDirection getDirection() {
        return direction;
    }

    public List<NextDeparture> getTimes() {
        return times;
    }

    public SchedulesDirections() {
    }

    public static final Creator<SchedulesDirections> CREATOR = new Creator<SchedulesDirections>() {
        @Override
        public SchedulesDirections createFromParcel(Parcel in) {
            return new SchedulesDirections(in);
        }

        @Override
        public SchedulesDirections[] newArray(int size) {
            return new SchedulesDirections[size];
        }
    };
}
