/*
 * Holds a taxi driver's name, phone and vehicle as read from JSON. It sends them through a Parcel
 * as three strings, in the same order on write and on read.
 */
package com.is.android.domain.trip.results.pathinfo.taxi;

import android.os.Parcel;
import android.os.Parcelable;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The driver of a taxi ride: name, phone and vehicle.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TaxiDriver implements Parcelable {

    private String name;
    private String phone;
    private String vehicle;

    public TaxiDriver() {
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the phone string exactly as received, with no formatting or check.
     */
    public String getPhone() {
        return phone;
    }

    public String getVehicle() {
        return vehicle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(vehicle);
    }

    /**
     * All three fields are strings, so a mismatch with writeToParcel's order would not fail. It
     * would instead show, for example, the phone number as the vehicle.
     */
    protected TaxiDriver(Parcel in) {
        name = in.readString();
        phone = in.readString();
        vehicle = in.readString();
    }

    public static final Creator<TaxiDriver> CREATOR = new Creator<TaxiDriver>() {
        @Override
        public TaxiDriver createFromParcel(Parcel source) {
            return new TaxiDriver(source);
        }

        @Override
        public TaxiDriver[] newArray(int size) {
            return new TaxiDriver[size];
        }
    };
}
