/*
 * A Park subtype that also acts as a timeline stand by returning itself as the stand's park. Its
 * parcel constructor and CREATOR hand everything to Park, so it adds no state of its own to the
 * parcel.
 */
package com.is.android.domain.ridesharing;

import android.os.Parcel;
import android.os.Parcelable;

import com.is.android.domain.network.location.parks.Park;
import com.is.android.views.roadmapv2.timeline.view.steps.stand.TimelineStandInterface;

public class RideSharingPark extends Park<RideSharingPark> implements TimelineStandInterface{

    /** ---------- Constructor ---------- */
    public RideSharingPark() {
        super();
    }

    /** ---------- Parcelable ---------- */
    public static final Parcelable.Creator<RideSharingPark> CREATOR = new Parcelable.Creator<RideSharingPark>() {
        @Override
        public RideSharingPark createFromParcel(Parcel source) {
            // RideSharingParks rebuilds its list entries through this CREATOR.
            return new RideSharingPark(source);
        }

        @Override
        public RideSharingPark[] newArray(int size) {
            return new RideSharingPark[size];
        }
    };

    protected RideSharingPark(Parcel in) {
        // Reads exactly what Park's parcel constructor reads; nothing else follows in the parcel.
        super(in);
    }

    /**
     * TimelineStandInterface
     */

    private RideSharingPark rideSharingPark;

    /**
     * Returns this object itself as the park of the stand.
     */
    @Override
    public Park getPark() {
        return this;
    }

}
