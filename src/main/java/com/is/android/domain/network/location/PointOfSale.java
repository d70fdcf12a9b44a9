package com.is.android.domain.network.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A point of sale of tickets: a place, with its name, address and position.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PointOfSale extends Place {

    /**
     * Has its own CREATOR so a parcel rebuilds a PointOfSale rather than a plain Place. It adds no
     * fields of its own.
     */
    public static final Parcelable.Creator<PointOfSale> CREATOR = new Parcelable.Creator<PointOfSale>() {
        @Override
        public PointOfSale createFromParcel(Parcel source) {
            return new PointOfSale(source);
        }

        @Override
        public PointOfSale[] newArray(int size) {
            return new PointOfSale[size];
        }
    };

    /**
     * No-argument constructor Jackson needs to build it from JSON.
     */
    public PointOfSale() {
    }

    /**
     * All parcel fields are handled by Place.
     */
    protected PointOfSale(Parcel in) {
        super(in);
    }
}
