/*
 * A Parcelable holder for a level string and two lists of DisruptionInfoId, named current and
 * future, which can only be read once the object is built. It is parcelled as the level followed
 * by the current list and then the future list, and the Parcel constructor reads them back in that
 * same order.
 */
package com.is.android.domain.disruptions;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DisruptionInfo implements Parcelable {
    private String level;
    private List<DisruptionInfoId> current = new ArrayList<>();
    private List<DisruptionInfoId> future = new ArrayList<>();

    public DisruptionInfo() { }

    public String getLevel() {
        return level;
    }

    public List<DisruptionInfoId> getCurrent() {
        return current;
    }

    public List<DisruptionInfoId> getFuture() {
        return future;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.level);
        // Current is written before future, and the constructor below depends on that order.
        dest.writeTypedList(this.current);
        dest.writeTypedList(this.future);
    }

    protected DisruptionInfo(Parcel in) {
        this.level = in.readString();
        // Each list is rebuilt as a new ArrayList through DisruptionInfoId.CREATOR.
        this.current = in.createTypedArrayList(DisruptionInfoId.CREATOR);
        this.future = in.createTypedArrayList(DisruptionInfoId.CREATOR);
    }

    public static final Creator<DisruptionInfo> CREATOR = new Creator<DisruptionInfo>() {
        @Override
        public DisruptionInfo createFromParcel(Parcel source) {
            return new DisruptionInfo(source);
        }

        @Override
        public DisruptionInfo[] newArray(int size) {
            return new DisruptionInfo[size];
        }
    };
}
