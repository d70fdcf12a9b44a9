/*
 * Holds the current disruptions, grouped per line, with a timestamp, and carries them through a
 * Parcel. There are getters but no setters; in this class only the parcel constructor assigns the
 * fields after construction. The timestamp is read and written before the typed list.
 */
package com.is.android.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.is.android.domain.disruptions.LinesDisruption;

import java.util.ArrayList;
import java.util.List;

public class DisruptionsResponse implements Parcelable {

    @Expose
    private List<LinesDisruption> currentDisruptions = new ArrayList<>();
    @Expose
    private String timestamp;

    /**
     *
     * @return
     *     The perturbations by line
     */
    public List<LinesDisruption> getCurrentDisruptions() {
        return currentDisruptions;
    }

    /**
     *
     * @return
     *     The timestamp, string with date / hours
     */
    public String getTimestamp() {
        return timestamp;
    }

    public DisruptionsResponse() {
    }

    protected DisruptionsResponse(Parcel parcel) {
        this.timestamp = parcel.readString();
        // Read after the timestamp to match writeToParcel. LinesDisruption.CREATOR rebuilds each
        // entry, and a list written as null is read back as null.
        this.currentDisruptions = parcel.createTypedArrayList(LinesDisruption.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.timestamp);
        dest.writeTypedList(this.currentDisruptions);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<DisruptionsResponse> CREATOR = new Parcelable.Creator<DisruptionsResponse>() {
        @Override
        public DisruptionsResponse createFromParcel(Parcel source) {
            return new DisruptionsResponse(source);
        }

        @Override
        public DisruptionsResponse[] newArray(int size) {
            return new DisruptionsResponse[size];
        }

    };
}
