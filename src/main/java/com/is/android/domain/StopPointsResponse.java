/*
 * Carries a list of stop points and a timestamp from a Gson-mapped response, and moves them
 * between Android components as a Parcelable. writeToParcel and the protected Parcel constructor
 * must keep the same field order, timestamp first and then the list.
 */
package com.is.android.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.is.android.domain.network.location.stop.StopPoint;

import java.util.ArrayList;
import java.util.List;

public class StopPointsResponse implements Parcelable {

    @Expose
    private List<StopPoint> stopPoints = new ArrayList<StopPoint>();
    @Expose
    private String timestamp;

    public StopPointsResponse() {
    }

    /**
     * Reads in the order writeToParcel wrote; swapping these two reads would make the list read
     * start at the timestamp bytes.
     */
    protected StopPointsResponse(Parcel in) {
        this.timestamp = in.readString();
        this.stopPoints = in.createTypedArrayList(StopPoint.CREATOR);
    }

    /**
     *
     * @return
     *     The stopPoints
     */
    public List<StopPoint> getStopPoints() {
        return stopPoints;
    }

    /**
     *
     * @return
     *     The timestamp
     */
    public String getTimestamp() {
        return timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here sets the order the constructor must read in.
        dest.writeString(this.timestamp);
        dest.writeTypedList(this.stopPoints);
    }

    public static final Creator<StopPointsResponse> CREATOR = new Creator<StopPointsResponse>() {
        @Override
        public StopPointsResponse createFromParcel(Parcel source) {
            return new StopPointsResponse(source);
        }

        @Override
        public StopPointsResponse[] newArray(int size) {
            return new StopPointsResponse[size];
        }
    };
}
