/*
 * Carries the rides of a taxi offer, read from JSON by Jackson with unknown properties ignored,
 * and passes them between Android components as a Parcel. writeToParcel and the Parcel constructor
 * handle the single list in the same way, and CREATOR rebuilds an instance through that
 * constructor.
 */
package com.is.android.domain.trip.results.pathinfo.taxi;

import android.os.Parcel;
import android.os.Parcelable;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.List;

/**
 * The taxi offer of a private-taxi leg: the rides available.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TaxiInfo implements Parcelable {

    /**
     * Stays null when the JSON has no rides. A null list comes back as null after parcelling,
     * because writeTypedList writes a -1 length that createTypedArrayList reads back as null.
     */
    private List<TaxiRide> rides;

    public TaxiInfo() {
    }

    public List<TaxiRide> getRides() {
        return rides;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(rides);
    }

    protected TaxiInfo(Parcel in) {
        // Must read with TaxiRide.CREATOR to mirror the writeTypedList call in writeToParcel.
        rides = in.createTypedArrayList(TaxiRide.CREATOR);
    }

    public static final Creator<TaxiInfo> CREATOR = new Creator<TaxiInfo>() {
        @Override
        public TaxiInfo createFromParcel(Parcel source) {
            return new TaxiInfo(source);
        }

        @Override
        public TaxiInfo[] newArray(int size) {
            return new TaxiInfo[size];
        }
    };
}
