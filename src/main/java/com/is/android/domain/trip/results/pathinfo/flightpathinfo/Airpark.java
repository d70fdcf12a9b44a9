package com.is.android.domain.trip.results.pathinfo.flightpathinfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.is.android.domain.network.location.parks.Park;

/**
 * A car park of an airport: a Park (capacity, availability, price) that the airport's screens and
 * flight journeys use.
 */
public class Airpark extends Park<Airpark> {

    public Airpark() {
        super();
    }

    /**
     * Its own CREATOR makes a parcel rebuild an Airpark rather than a plain Park, since
     * readParcelable looks up the CREATOR of the class that was written.
     */
    public static final Parcelable.Creator<Airpark> CREATOR = new Parcelable.Creator<Airpark>() {
        @Override
        public Airpark createFromParcel(Parcel source) {
            return new Airpark(source);
        }

        @Override
        public Airpark[] newArray(int size) {
            return new Airpark[size];
        }
    };

    /**
     * All parcel fields are handled by Park.
     */
    protected Airpark(Parcel in) {
        super(in);
    }
}
