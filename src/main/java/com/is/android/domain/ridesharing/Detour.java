/*
 * Holds a detour's distance, duration and shape, and carries them through a Parcel by writing and
 * reading the three fields in one fixed order.
 */
package com.is.android.domain.ridesharing;

import android.os.Parcel;
import android.os.Parcelable;

public class Detour implements Parcelable {

    private int distance;

    private long duration;

    private String shape;

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public long getDuration() {
        return duration;
    }

    public long getDurationInMinutes(){
        // Treats duration as seconds and uses integer division, so 150 gives 2 and 59 gives 0.
        return duration / 60;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getShape() {
        return shape;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is int, long, string; the Parcel constructor must read the fields in this
        // same order.
        dest.writeInt(this.distance);
        dest.writeLong(this.duration);
        dest.writeString(this.shape);
    }

    public Detour() {
    }

    protected Detour(Parcel in) {
        this.distance = in.readInt();
        this.duration = in.readLong();
        this.shape = in.readString();
    }

    public static final Parcelable.Creator<Detour> CREATOR = new Parcelable.Creator<Detour>() {
        @Override
        public Detour createFromParcel(Parcel source) {
            return new Detour(source);
        }

        @Override
        public Detour[] newArray(int size) {
            return new Detour[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

}
