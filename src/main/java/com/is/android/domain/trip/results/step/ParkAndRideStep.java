/*
 * Park-and-ride variant of ParkStep, typed to ParkAndRide near parks. It adds no fields, so
 * parcelling simply delegates to ParkStep. Its own CREATOR lets a Parcel rebuild this subclass
 * rather than the base type.
 */
package com.is.android.domain.trip.results.step;

import android.os.Parcel;
import android.os.Parcelable;

import com.is.android.domain.network.location.parks.ParkAndRide;

public class ParkAndRideStep extends ParkStep<ParkAndRide> {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public ParkAndRideStep() {
    }

    protected ParkAndRideStep(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<ParkAndRideStep> CREATOR = new Parcelable.Creator<ParkAndRideStep>() {
        @Override
        public ParkAndRideStep createFromParcel(Parcel source) {
            return new ParkAndRideStep(source);
        }

        @Override
        public ParkAndRideStep[] newArray(int size) {
            return new ParkAndRideStep[size];
        }
    };
}
