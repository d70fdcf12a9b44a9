/*
 * Carries the mode, shape and origin strings of a car path, set one by one after the no-argument
 * constructor, and copies them through an Android Parcel.
 */
package com.is.android.domain.trip.results;

import android.os.Parcel;
import android.os.Parcelable;

public class CarPath implements Parcelable {
    private String mode;
    private String shape;
    private String origin;

    public CarPath(){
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel values are read back by position and carry no names, so this order of mode,
        // shape, then origin must match the reading constructor exactly.
        dest.writeString(this.mode);
        dest.writeString(this.shape);
        dest.writeString(this.origin);
    }

    protected CarPath(Parcel in) {
        this.mode = in.readString();
        this.shape = in.readString();
        this.origin = in.readString();
    }

    public static final Creator<CarPath> CREATOR = new Creator<CarPath>() {
        @Override
        public CarPath createFromParcel(Parcel source) {
            return new CarPath(source);
        }

        @Override
        public CarPath[] newArray(int size) {
            return new CarPath[size];
        }
    };

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }
}
