/*
 * Pairs a stop point's details with its schedule data, and exposes that point's position and next
 * departures. Both parts are nullable and are parcelled in the same order they are read back.
 */
package com.is.android.domain.aroundme;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.is.android.domain.schedules.nextdepartures.NextDepartures;
import com.is.android.domain.schedules.nextdepartures.v3.SchedulesStopArea;

import java.util.List;

public class StopPointSchedule implements Parcelable {

    private StopPointInfo stopPoint;
    private SchedulesStopArea schedules;

    public StopPointSchedule() {
        // Default constructor
    }

    /**
     * Returns null when schedules is missing or its type is null. Otherwise it passes on the
     * schedules' own next-departures list.
     */
    public List<NextDepartures> getNextDepartures() {
        return schedules != null && schedules.getType() != null ? schedules.getNextDepartures() : null;
    }

    /**
     * Writes the stop point before the schedules; the parcel constructor reads them in this same
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(stopPoint, flags);
        dest.writeParcelable(schedules, flags);
    }

    public StopPointInfo getStopPoint() {
        return stopPoint;
    }

    public void setStopPoint(StopPointInfo stopPoint) {
        this.stopPoint = stopPoint;
    }

    public SchedulesStopArea getSchedules() {
        return schedules;
    }

    public void setSchedules(SchedulesStopArea schedules) {
        this.schedules = schedules;
    }

    /**
     * The class loaders let each nested parcelable be rebuilt as its own type.
     */
    protected StopPointSchedule(Parcel in) {
        stopPoint = in.readParcelable(StopPointInfo.class.getClassLoader());
        schedules = in.readParcelable(SchedulesStopArea.class.getClassLoader());
    }

    public static final Creator<StopPointSchedule> CREATOR = new Creator<StopPointSchedule>() {
        @Override
        public StopPointSchedule createFromParcel(Parcel in) {
            return new StopPointSchedule(in);
        }

        @Override
        public StopPointSchedule[] newArray(int size) {
            return new StopPointSchedule[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns null when no stop point is set; otherwise the position built from its coordinates.
     */
    public LatLng getPosition() {
        return stopPoint != null ? stopPoint.getPosition() : null;
    }

}
