/*
 * Groups NextDeparture times under one display label, together with a wheelchair boarding value,
 * and carries all three across an Android Parcel. SchedulesStopArea reads lists of these from line
 * entries of type DISPLAY. It hands each one to a factory that builds one NextDepartures entry per
 * display.
 */
package com.is.android.domain.schedules.nextdepartures.v3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.is.android.domain.schedules.nextdepartures.NextDeparture;

import java.util.List;

public class SchedulesDisplays implements Parcelable {

    @Expose private String display;
    @Expose private List<NextDeparture> times;
    @Expose private String wheelchairBoarding;

    public SchedulesDisplays() {
    }

    public String getDisplay() {
        return display;
    }

    public List<NextDeparture> getTimes() {
        return times;
    }

    protected SchedulesDisplays(Parcel in) {
        display = in.readString();
        times = in.createTypedArrayList(NextDeparture.CREATOR);
        // Read last because writeToParcel writes it after the times list. Moving it would misalign
        // every read that follows.
        wheelchairBoarding = in.readString();
    }

    /**
     * The accessor names spell wheelchairboarding in lower case, but they read and write the
     * wheelchairBoarding field.
     */
    public String getWheelchairboarding() {
        return wheelchairBoarding;
    }

    public void setWheelchairboarding(String wheelchairboarding) {
        this.wheelchairBoarding = wheelchairboarding;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(display);
        dest.writeTypedList(times);
        dest.writeString(wheelchairBoarding);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SchedulesDisplays> CREATOR = new Creator<SchedulesDisplays>() {
        @Override
        public SchedulesDisplays createFromParcel(Parcel in) {
            return new SchedulesDisplays(in);
        }

        @Override
        public SchedulesDisplays[] newArray(int size) {
            return new SchedulesDisplays[size];
        }
    };
}
