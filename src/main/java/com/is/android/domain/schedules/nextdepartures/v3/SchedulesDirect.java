/*
 * Pairs a Line with a single NextDeparture time and carries both across an Android Parcel. There
 * are no setters. The fields are filled only through deserialization or the Parcel constructor,
 * and the getters return them as stored.
 */
package com.is.android.domain.schedules.nextdepartures.v3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.is.android.domain.network.location.line.Line;
import com.is.android.domain.schedules.nextdepartures.NextDeparture;

public class SchedulesDirect implements Parcelable {

    @Expose private Line line;
    @Expose private NextDeparture time;

    public Line getLine() {
        return line;
    }

    public NextDeparture getTime() {
        return time;
    }

    public SchedulesDirect() {
    }

    protected SchedulesDirect(Parcel in) {
        // readParcelable needs a class loader that can find the concrete class recorded in the
        // Parcel, so each call passes its own type's loader. Either value may be null:
        // writeParcelable records a null, and readParcelable returns it.
        line = in.readParcelable(Line.class.getClassLoader());
        time = in.readParcelable(NextDeparture.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(line, flags);
        dest.writeParcelable(time, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SchedulesDirect> CREATOR = new Creator<SchedulesDirect>() {
        @Override
        public SchedulesDirect createFromParcel(Parcel in) {
            return new SchedulesDirect(in);
        }

        @Override
        public SchedulesDirect[] newArray(int size) {
            return new SchedulesDirect[size];
        }
    };
}
