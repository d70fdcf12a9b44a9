/*
 * Holds three strings, mode, shape and origin, set through setters after the no-argument
 * constructor, and carries them across an Android Parcel. Parcel stores values by position, not by
 * name, so writeToParcel and the Parcel constructor must keep the same order: mode, then shape,
 * then origin.
 */
package com.is.android.domain.schedules.nextdepartures;

import android.os.Parcel;
import android.os.Parcelable;

public class NextDeparturesWalkToPath implements Parcelable {

    private String mode;
    private String shape;
    private String origin;

    public NextDeparturesWalkToPath(){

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
     * Reads in the order writeToParcel writes. Swapping two reads would put one string's value
     * into another field without any error.
     */
    protected NextDeparturesWalkToPath(Parcel in) {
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
     * Android finds this field by name to rebuild instances. newArray only allocates an array,
     * leaving every slot null.
     */
    public static final Creator<NextDeparturesWalkToPath> CREATOR = new Creator<NextDeparturesWalkToPath>() {
        @Override
        public NextDeparturesWalkToPath createFromParcel(Parcel in) {
            return new NextDeparturesWalkToPath(in);
        }

        @Override
        public NextDeparturesWalkToPath[] newArray(int size) {
            return new NextDeparturesWalkToPath[size];
        }
    };
}
