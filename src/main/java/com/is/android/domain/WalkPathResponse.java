/*
 * Wraps one walk path from a Gson-mapped response and carries it between Android components as a
 * Parcelable, storing the path as a tagged value.
 */
package com.is.android.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.is.android.domain.schedules.nextdepartures.NextDeparturesWalkToPath;

public class WalkPathResponse implements Parcelable {

    @Expose
    private NextDeparturesWalkToPath path;

    public NextDeparturesWalkToPath getPath() {
        return path;
    }

    public WalkPathResponse() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue writes a type tag before the value, so a null path round-trips as null, and
        // the path's class must be one that Parcel can tag.
        dest.writeValue(path);
    }

    protected WalkPathResponse(Parcel in) {
        // The class loader lets readValue find the path's class when rebuilding it, and the cast
        // assumes the tag was written by writeToParcel.
        this.path = (NextDeparturesWalkToPath) in.readValue(NextDeparturesWalkToPath.class.getClassLoader());
    }

    public static final Parcelable.Creator<WalkPathResponse> CREATOR = new Parcelable.Creator<WalkPathResponse>() {
        @Override
        public WalkPathResponse createFromParcel(Parcel source) {
            return new WalkPathResponse(source);
        }

        @Override
        public WalkPathResponse[] newArray(int size) {
            return new WalkPathResponse[size];
        }
    };
}
