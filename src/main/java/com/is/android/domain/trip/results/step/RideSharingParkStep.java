/*
 * ParkStep specialised to RideSharingPark near parks, adding no fields. Parcelling delegates
 * entirely to ParkStep. Its own CREATOR makes a Parcel rebuild this subclass using ParkStep's
 * field layout.
 */
package com.is.android.domain.trip.results.step;

import android.os.Parcel;
import android.os.Parcelable;

import com.is.android.domain.ridesharing.RideSharingPark;

public class RideSharingParkStep extends ParkStep<RideSharingPark> {


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nothing beyond ParkStep's fields is written, so the Parcel constructor only calls
        // super(in).
        super.writeToParcel(dest, flags);
    }

    public RideSharingParkStep() {
    }

    protected RideSharingParkStep(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<RideSharingParkStep> CREATOR = new Parcelable.Creator<RideSharingParkStep>() {
        @Override
        public RideSharingParkStep createFromParcel(Parcel source) {
            return new RideSharingParkStep(source);
        }

        @Override
        public RideSharingParkStep[] newArray(int size) {
            return new RideSharingParkStep[size];
        }
    };
}
