/*
 * A Parcelable wrapper around a single id string, used as the element type of the current and
 * future lists in DisruptionInfo.
 */
package com.is.android.domain.disruptions;

import android.os.Parcel;
import android.os.Parcelable;

public class DisruptionInfoId implements Parcelable {
    private String id;

    public DisruptionInfoId() { }

    public String getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id is the only field, so the parcel holds one string, which the Parcel constructor
        // reads back.
        dest.writeString(this.id);
    }

    protected DisruptionInfoId(Parcel in) {
        this.id = in.readString();
    }

    public static final Creator<DisruptionInfoId> CREATOR = new Creator<DisruptionInfoId>() {
        @Override
        public DisruptionInfoId createFromParcel(Parcel source) {
            return new DisruptionInfoId(source);
        }

        @Override
        public DisruptionInfoId[] newArray(int size) {
            return new DisruptionInfoId[size];
        }
    };
}
