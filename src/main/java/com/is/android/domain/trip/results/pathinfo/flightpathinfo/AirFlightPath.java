/*
 * Gathers a flight leg and its airport steps from JSON into one Parcelable tree. writeToParcel
 * writes the plain values first, with the check-in flag as a single byte. It then writes six
 * nested objects, each with writeParcelable so that its class name travels with it. The Parcel
 * constructor reads them back in exactly that sequence and passes each nested type's class loader
 * so that Android can find its CREATOR. A nested step left out of the JSON stays null, and
 * writeParcelable and readParcelable carry that null through.
 */
package com.is.android.domain.trip.results.pathinfo.flightpathinfo;

import android.os.Parcel;
import android.os.Parcelable;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.is.android.domain.network.location.stop.Stop;

/**
 * The flight leg of a journey: the flight (name, main destination, state, real departure and
 * arrival times) and the airport steps around it (check-in, security, gate, the airport stop area
 * or air park the traveller comes from, and the airport itself).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AirFlightPath implements Parcelable {

    private String flightname;
    private String maindestination;
    private String flightinfo;
    private String departurerealtime;
    private String arrivalrealtime;
    private int timetocheck;
    private boolean alreadycheckedIn;
    private Aircheck aircheck;
    private Airsecurity airsecurity;
    private Airgate airgate;
    private Airstoparea airstoparea;
    private Airpark airpark;
    private Stop airport;

    /**
     * Jackson creates the object here and fills its private fields from the JSON properties of the
     * same names, such as flightname.
     */
    public AirFlightPath() {
    }

    /**
     * True when the traveller has already checked in, so the check-in step is left out.
     */
    public boolean getAlreadycheckedIn() {
        return alreadycheckedIn;
    }

    public String getFlightname() {
        return flightname;
    }

    public String getMaindestination() {
        return maindestination;
    }

    public String getFlightinfo() {
        return flightinfo;
    }

    public String getDeparturerealtime() {
        return departurerealtime;
    }

    public String getArrivalrealtime() {
        return arrivalrealtime;
    }

    public int getTimetocheck() {
        return timetocheck;
    }

    public Aircheck getAircheck() {
        return aircheck;
    }

    public Airsecurity getAirsecurity() {
        return airsecurity;
    }

    public Airgate getAirgate() {
        return airgate;
    }

    public Airstoparea getAirstoparea() {
        return airstoparea;
    }

    public Airpark getAirpark() {
        return airpark;
    }

    /**
     * The airport the flight leaves from, where the journey's map ends.
     */
    public Stop getAirport() {
        return airport;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(flightname);
        dest.writeString(maindestination);
        dest.writeString(flightinfo);
        dest.writeString(departurerealtime);
        dest.writeString(arrivalrealtime);
        dest.writeInt(timetocheck);
        // The flag travels as one byte, 1 for true and 0 for false. The reader treats any nonzero
        // byte as true.
        dest.writeByte((byte) (alreadycheckedIn ? 1 : 0));
        dest.writeParcelable(aircheck, flags);
        dest.writeParcelable(airsecurity, flags);
        dest.writeParcelable(airgate, flags);
        dest.writeParcelable(airstoparea, flags);
        dest.writeParcelable(airpark, flags);
        // writeParcelable calls Stop's own writeToParcel, so the airport's part of the parcel
        // follows Stop's layout. The reader uses Stop's class loader to find its CREATOR.
        dest.writeParcelable(airport, flags);
    }

    protected AirFlightPath(Parcel in) {
        flightname = in.readString();
        maindestination = in.readString();
        flightinfo = in.readString();
        departurerealtime = in.readString();
        arrivalrealtime = in.readString();
        timetocheck = in.readInt();
        alreadycheckedIn = in.readByte() != 0;
        // Each readParcelable must match the writeParcelable in the same position. Adding a field
        // on one side only shifts every later read.
        aircheck = in.readParcelable(Aircheck.class.getClassLoader());
        airsecurity = in.readParcelable(Airsecurity.class.getClassLoader());
        airgate = in.readParcelable(Airgate.class.getClassLoader());
        airstoparea = in.readParcelable(Airstoparea.class.getClassLoader());
        airpark = in.readParcelable(Airpark.class.getClassLoader());
        airport = in.readParcelable(Stop.class.getClassLoader());
    }

    public static final Creator<AirFlightPath> CREATOR = new Creator<AirFlightPath>() {
        @Override
        public AirFlightPath createFromParcel(Parcel source) {
            return new AirFlightPath(source);
        }

        @Override
        public AirFlightPath[] newArray(int size) {
            return new AirFlightPath[size];
        }
    };
}
