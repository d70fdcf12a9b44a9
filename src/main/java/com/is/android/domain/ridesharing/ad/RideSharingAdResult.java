/*
 * Carries one ride-sharing ad together with the trip details it was found on, and lets Android
 * pass it between components as a Parcelable. The static factory builds these objects from a trip
 * Path. writeToParcel and the Parcel constructor turn them into a Parcel and back.
 */
package com.is.android.domain.ridesharing.ad;

import android.os.Parcel;
import android.os.Parcelable;

import com.is.android.domain.network.location.Place;
import com.is.android.domain.trip.results.Path;

import java.util.ArrayList;
import java.util.List;

public class RideSharingAdResult implements Parcelable {

    public String startHour;
    public String arrivalHour;
    public RideSharingAd ad;
    public Place pickupPlace;
    public Place dropoffPlace;
    public String shape;

    public RideSharingAdResult() {
    }

    public String getStartHour() {
        return startHour;
    }

    public String getArrivalHour() {
        return arrivalHour;
    }

    public RideSharingAd getAd() {
        return ad;
    }

    public Place getPickupPlace() {
        return pickupPlace;
    }

    public Place getDropoffPlace() {
        return dropoffPlace;
    }

    public String getShape() {
        return shape;
    }

    /**
     * Makes one result for each ad on the path. Every result gets the same start and arrival
     * hours, the path's start and end places as pickup and dropoff, and the path's shape. For
     * example, a path with two ads gives two results that share the same pickup place. A null ad
     * list gives an empty list, but a null path throws.
     */
    public static List<RideSharingAdResult> from(Path path) {
        List<RideSharingAdResult> results = new ArrayList<>();
        if (path.getRidesharingads() != null) {
            for (RideSharingAd ad : path.getRidesharingads()) {
                RideSharingAdResult result = new RideSharingAdResult();
                result.ad = ad;
                result.startHour = path.startHour();
                result.arrivalHour = path.arrivalHour();
                result.pickupPlace = path.getStart();
                result.dropoffPlace = path.getEnd();

                result.shape = path.getShape();

                results.add(result);
            }
        }

        return results;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields are written in a fixed order: the two hours, the ad, the two places, then the
        // shape. The Parcel constructor reads them back in exactly this order, so adding or moving
        // a field means changing both methods together.
        dest.writeString(this.startHour);
        dest.writeString(this.arrivalHour);
        dest.writeParcelable(this.ad, flags);
        dest.writeParcelable(this.pickupPlace, flags);
        dest.writeParcelable(this.dropoffPlace, flags);
        dest.writeString(this.shape);
    }

    protected RideSharingAdResult(Parcel in) {
        this.startHour = in.readString();
        this.arrivalHour = in.readString();
        // Each nested Parcelable is read with its own class's loader so that the right CREATOR can
        // be found.
        this.ad = in.readParcelable(RideSharingAd.class.getClassLoader());
        this.pickupPlace = in.readParcelable(Place.class.getClassLoader());
        this.dropoffPlace = in.readParcelable(Place.class.getClassLoader());
        this.shape = in.readString();
    }

    public static final Parcelable.Creator<RideSharingAdResult> CREATOR = new Parcelable.Creator<RideSharingAdResult>() {
        @Override
        public RideSharingAdResult createFromParcel(Parcel source) {
            return new RideSharingAdResult(source);
        }

        @Override
        public RideSharingAdResult[] newArray(int size) {
            return new RideSharingAdResult[size];
        }
    };
}
