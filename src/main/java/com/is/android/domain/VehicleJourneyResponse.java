/*
 * Holds a timestamp and a list of vehicle journeys from a Gson-mapped response and passes them
 * between Android components as a Parcelable. writeToParcel writes the timestamp and then the
 * list, and the protected Parcel constructor reads them back in that order. Setters let callers
 * replace either value after construction.
 */
package com.is.android.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.is.android.domain.schedules.vehiclejourney.VehicleJourney;

import java.util.ArrayList;
import java.util.List;

public class VehicleJourneyResponse implements Parcelable {

    @Expose
    private String timestamp;
    @Expose
    private List<VehicleJourney> vehiclejourneys = new ArrayList<VehicleJourney>();

    public VehicleJourneyResponse() {
    }

    protected VehicleJourneyResponse(Parcel in) {
        this.timestamp = in.readString();
        // Rebuilds each journey with VehicleJourney.CREATOR; a list written as null comes back
        // null, not empty.
        this.vehiclejourneys = in.createTypedArrayList(VehicleJourney.CREATOR);
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public List<VehicleJourney> getVehiclejourneys() {
        return vehiclejourneys;
    }

    /**
     * A null passed here is kept and later parcels as null.
     */
    public void setVehiclejourneys(List<VehicleJourney> vehiclejourneys) {
        this.vehiclejourneys = vehiclejourneys;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Timestamp goes first, matching the first read in the Parcel constructor.
        dest.writeString(this.timestamp);
        dest.writeTypedList(this.vehiclejourneys);
    }

    public static final Creator<VehicleJourneyResponse> CREATOR = new Creator<VehicleJourneyResponse>() {
        @Override
        public VehicleJourneyResponse createFromParcel(Parcel source) {
            return new VehicleJourneyResponse(source);
        }

        @Override
        public VehicleJourneyResponse[] newArray(int size) {
            return new VehicleJourneyResponse[size];
        }
    };
}
