/*
 * Wraps a list of schedule directions read from a Gson response and lets it travel between Android
 * components as a Parcelable. writeToParcel writes the list, and the protected Parcel constructor
 * reads it back through ScheduleDirection.CREATOR, so both ends must change together.
 */
package com.is.android.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.is.android.domain.schedules.nextdepartures.v3.ScheduleDirection;

import java.util.List;

public class ScheduleDirectionResponse implements Parcelable {

    @Expose
    private List<ScheduleDirection> directions;

    public ScheduleDirectionResponse() {
    }

    public List<ScheduleDirection> getDirections() {
        return directions;
    }

    public void setDirections(List<ScheduleDirection> directions) {
        this.directions = directions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList stores each element with its own writeToParcel; a null list is written as
        // a null marker and read back as null.
        dest.writeTypedList(this.directions);
    }

    protected ScheduleDirectionResponse(Parcel in) {
        this.directions = in.createTypedArrayList(ScheduleDirection.CREATOR);
    }

    /**
     * Android finds this field by the name CREATOR to rebuild instances, and createFromParcel
     * hands the parcel to the protected constructor.
     */
    public static final Creator<ScheduleDirectionResponse> CREATOR = new Creator<ScheduleDirectionResponse>() {
        @Override
        public ScheduleDirectionResponse createFromParcel(Parcel source) {
            return new ScheduleDirectionResponse(source);
        }

        @Override
        public ScheduleDirectionResponse[] newArray(int size) {
            return new ScheduleDirectionResponse[size];
        }
    };
}
