/*
 * Holds a saved journey with its trip parameters and display name, and lets it travel through
 * Android parcels and an object cache. Parcel writing and the private parcel constructor must keep
 * the same field order, and the cache id is taken from the journey.
 */
package com.is.android.domain.favorites.journey;

import android.os.Parcel;
import android.os.Parcelable;

import com.is.android.data.local.cachedmanager.ObjectCachable;
import com.is.android.domain.trip.TripParameter;
import com.is.android.domain.trip.results.Journey;

public class FavoriteJourney implements Parcelable, ObjectCachable {

    /**
     * Favorite journey
     */
    private Journey journey;
    /**
     * Journey name
     */
    private String name;
    /**
     * Trip parameter
     */
    private TripParameter tripParameter;


    /**
     * Leaves all fields null; getCacheId cannot be used until a journey is set.
     */
    public FavoriteJourney() {
        // Empty constructor
    }

    public FavoriteJourney(Journey journey, TripParameter tripParameter, String name) {
        this();
        this.journey = journey;
        this.tripParameter = tripParameter;
        this.name = name;
    }


    public Journey getJourney() {
        return this.journey;
    }

    public void setJourney(Journey journey) {
        this.journey = journey;
    }

    public TripParameter getTripParameter() {
        return this.tripParameter;
    }

    public void setTripParameter(TripParameter tripParameter) {
        this.tripParameter = tripParameter;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here is journey, trip parameter, name; the parcel constructor reads in exactly
        // this order, and changing one without the other would mix the fields up.
        dest.writeParcelable(this.journey, flags);
        dest.writeParcelable(this.tripParameter, flags);
        dest.writeString(this.name);
    }

    private FavoriteJourney(Parcel in) {
        this.journey = in.readParcelable(Journey.class.getClassLoader());
        this.tripParameter = in.readParcelable(TripParameter.class.getClassLoader());
        this.name = in.readString();
    }

    /**
     * Required by Parcelable; rebuilds instances through the private parcel constructor.
     */
    public static final Parcelable.Creator<FavoriteJourney> CREATOR = new Parcelable.Creator<FavoriteJourney>() {
        @Override
        public FavoriteJourney createFromParcel(Parcel source) {
            return new FavoriteJourney(source);
        }

        @Override
        public FavoriteJourney[] newArray(int size) {
            return new FavoriteJourney[size];
        }
    };

    /**
     * Uses the journey's id, so favorites sharing a journey share a cache entry; the journey must
     * be non-null.
     */
    @Override
    public String getCacheId() {
        return this.getJourney().getId();
    }
}
