/*
 * Wraps a TripParameter so a saved trip search can travel through a Parcel and be stored by the
 * object cache under the id from getCacheId. The parcel holds only that one value: writeToParcel
 * writes it and the Parcel constructor reads it back.
 */
package com.is.android.domain.favorites.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.is.android.data.local.cachedmanager.ObjectCachable;
import com.is.android.domain.trip.TripParameter;

public class FavoriteTripSearch implements Parcelable, ObjectCachable {

    public static final Creator<FavoriteTripSearch> CREATOR = new Creator<FavoriteTripSearch>() {
        @Override
        public FavoriteTripSearch createFromParcel(Parcel in) {
            return new FavoriteTripSearch(in);
        }

        @Override
        public FavoriteTripSearch[] newArray(int size) {
            return new FavoriteTripSearch[size];
        }
    };
    private TripParameter tripParameter;

    public FavoriteTripSearch() {

    }

    @Override
    public String getCacheId() {
        // A trip with both origin and destination set is keyed by its local id; any other state,
        // including no trip, gives an empty id.
        if (tripParameter != null && tripParameter.getFrom() != null && tripParameter.getTo() != null) {
            return tripParameter.getLocalId();
        }
        return "";
    }

    public FavoriteTripSearch(TripParameter tripParameter) {
        this.tripParameter = tripParameter;
    }

    public TripParameter getTripParameter() {
        return tripParameter;
    }

    public void setTripParameter(TripParameter tripParameter) {
        this.tripParameter = tripParameter;
    }

    protected FavoriteTripSearch(Parcel in) {
        // Reads must match the writes in writeToParcel one for one and in the same order, so any
        // new field must be added to both methods.
        tripParameter = in.readParcelable(TripParameter.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(tripParameter, i);
    }

    @Override
    public String toString() {
        return "FavoriteTripSearch{" +
                "tripParameter=" + tripParameter +
                '}';
    }
}
