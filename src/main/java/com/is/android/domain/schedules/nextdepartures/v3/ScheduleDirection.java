/*
 * Models one direction of travel: a direction code, a display label and the ordered stop points
 * along it, carried across an Android Parcel. Both constructors start with an empty stopPoints
 * list. getStopPoints returns that same list, so callers add stops to it in place instead of
 * setting a new one.
 */
package com.is.android.domain.schedules.nextdepartures.v3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.is.android.domain.network.location.stop.StopPoint;

import java.util.ArrayList;
import java.util.List;

public class ScheduleDirection implements Parcelable {

    /**
     * These are the values direction is expected to hold. The return constant is named BACKWARD
     * but holds the string RETURN. Nothing in this class checks that direction matches either one.
     */
    public static final String OUTWARD = "OUTWARD";
    public static final String BACKWARD = "RETURN";

    @Expose private String direction;
    @Expose private String display;
    @Expose private List<StopPoint> stopPoints;

    public ScheduleDirection() {
        stopPoints = new ArrayList<>();
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public List<StopPoint> getStopPoints() {
        return stopPoints;
    }

    /**
     * stopPoints is left out of this text. Only direction and display appear.
     */
    @Override
    public String toString() {
        return "ScheduleDirection{" +
                "direction='" + direction + '\'' +
                ", display='" + display + '\'' +
                '}';
    }

    protected ScheduleDirection(Parcel in) {
        direction = in.readString();
        display = in.readString();
        stopPoints = new ArrayList<>();
        // writeList stores each element together with its class name, so the untyped readList is
        // the matching call here. The StopPoint class loader lets it resolve each element's
        // creator. The list is created first because readList fills an existing list rather than
        // returning one.
        in.readList(stopPoints, StopPoint.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(direction);
        dest.writeString(display);
        dest.writeList(stopPoints);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ScheduleDirection> CREATOR = new Creator<ScheduleDirection>() {
        @Override
        public ScheduleDirection createFromParcel(Parcel in) {
            return new ScheduleDirection(in);
        }

        @Override
        public ScheduleDirection[] newArray(int size) {
            return new ScheduleDirection[size];
        }
    };
}
