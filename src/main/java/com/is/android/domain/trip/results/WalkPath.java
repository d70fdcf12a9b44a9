/*
 * Holds a walking segment as three strings (mode, shape and origin), with plain accessors and
 * Parcel support. The Parcel constructor reads the strings in the same order writeToParcel writes
 * them, and any of them may be null.
 */
package com.is.android.domain.trip.results;

import android.os.Parcel;
import android.os.Parcelable;

public class WalkPath implements Parcelable {

    private String mode;
    private String shape;
    private String origin;

    public WalkPath() {
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getShape() {
        return shape;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    /**
     * The read order mode, shape, origin must match writeToParcel; swapping either side would put
     * shape text into mode.
     */
    protected WalkPath(Parcel in) {
        mode = in.readString();
        shape = in.readString();
        origin = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mode);
        dest.writeString(shape);
        dest.writeString(origin);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this CREATOR to rebuild WalkPath instances and arrays from a Parcel.
     */
    public static final Creator<WalkPath> CREATOR = new Creator<WalkPath>() {
        @Override
        public WalkPath createFromParcel(Parcel in) {
            return new WalkPath(in);
        }

        @Override
        public WalkPath[] newArray(int size) {
            return new WalkPath[size];
        }
    };
}
