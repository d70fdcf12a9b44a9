/*
 * An airport stop that adds an operator id and a list of Airpark entries to the fields inherited
 * from Stop. It carries these extra fields across Parcel round trips by writing them after the
 * Stop fields and reading them back in the same order.
 */
package com.is.android.domain.network.location.airport;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.is.android.domain.network.location.stop.Stop;
import com.is.android.domain.trip.results.pathinfo.flightpathinfo.Airpark;

import java.util.ArrayList;
import java.util.List;

public class Airport extends Stop {

    public static final Parcelable.Creator<Airport> CREATOR = new Parcelable.Creator<Airport>() {
        @Override
        public Airport createFromParcel(Parcel source) {
            return new Airport(source);
        }

        @Override
        public Airport[] newArray(int size) {
            return new Airport[size];
        }
    };
    @Expose
    private String operatorid;
    @Expose
    private List<Airpark> parks = new ArrayList<>();

    public Airport() {
        super();
    }

    /**
     * Stop's fields are read first through super, then operatorid and parks, matching the write
     * order in writeToParcel; a mismatch in either place shifts every later read.
     */
    protected Airport(Parcel in) {
        super(in);
        this.operatorid = in.readString();
        this.parks = in.createTypedArrayList(Airpark.CREATOR);
    }

    public String getOperatorid() {
        return this.operatorid;
    }

    public void setOperatorid(String operatorid) {
        this.operatorid = operatorid;
    }

    @Override
    public Double getLat() {
        return this.lat;
    }

    @Override
    public void setLat(Double lat) {
        this.lat = lat;
    }

    @Override
    public Double getLon() {
        return this.lon;
    }

    @Override
    public void setLon(Double lon) {
        this.lon = lon;
    }

    public List<Airpark> getParks() {
        return this.parks;
    }

    public void setParks(List<Airpark> parks) {
        this.parks = parks;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.operatorid);
        // writeTypedList pairs with createTypedArrayList in the Parcel constructor, so a null
        // parks list is written as null and comes back as null rather than empty.
        dest.writeTypedList(this.parks);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
