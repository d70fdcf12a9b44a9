/*
 * Carries next-departure timetables in two shapes, a list of departure lists and a list of
 * per-line departure groups, plus a timestamp, and moves all three through a Parcel. writeToParcel
 * and the parcel constructor use the same order: the timestamp, the nested list, then the lines.
 */
package com.is.android.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.is.android.domain.schedules.nextdepartures.NextDeparture;
import com.is.android.domain.schedules.nextdepartures.v2.NextDeparturesByLine;

import java.util.ArrayList;
import java.util.List;

public class GetXStopTimetablesResponseV2 implements Parcelable {


    @Expose
    private List<List<NextDeparture>> xjourneytimes = new ArrayList<>();
    @Expose
    private List<NextDeparturesByLine> lines = new ArrayList<>();
    @Expose
    private String timestamp;

    public List<NextDeparturesByLine> getLines() {
        return lines;
    }

    public GetXStopTimetablesResponseV2() {
    }

    // Parcelling part
    protected GetXStopTimetablesResponseV2(Parcel in) {
        this.timestamp = in.readString();
        this.xjourneytimes = new ArrayList<List<NextDeparture>>();
        // The lists are written with writeList, so they are read back with readList into new
        // lists; the element class loader is given for the values.
        in.readList(this.xjourneytimes, NextDeparture.class.getClassLoader());
        this.lines = new ArrayList<NextDeparturesByLine>();
        // Read after xjourneytimes to match the write order. The class loader lets readList
        // rebuild each NextDeparturesByLine.
        in.readList(this.lines, NextDeparturesByLine.class.getClassLoader());

    }

    public static final Parcelable.Creator<GetXStopTimetablesResponseV2> CREATOR = new Parcelable.Creator<GetXStopTimetablesResponseV2>() {
        @Override
        public GetXStopTimetablesResponseV2 createFromParcel(Parcel source) {
            return new GetXStopTimetablesResponseV2(source);
        }

        @Override
        public GetXStopTimetablesResponseV2[] newArray(int size) {
            return new GetXStopTimetablesResponseV2[size];
        }

    };

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public List<List<NextDeparture>> getXjourneytimes() {
        return xjourneytimes;
    }

    public void setXjourneytimes(List<List<NextDeparture>> xjourneytimes) {
        this.xjourneytimes = xjourneytimes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.timestamp);
        // writeList accepts only elements that a Parcel can write as values, such as Parcelable
        // objects or lists of them, and throws at runtime for any other element.
        dest.writeList(this.xjourneytimes);
        dest.writeList(this.lines);
    }
}
