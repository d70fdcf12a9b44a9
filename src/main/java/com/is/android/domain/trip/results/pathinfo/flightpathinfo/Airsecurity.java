/*
 * Holds a security check's name and three minute counts from JSON. It carries them through a
 * Parcel as one string and three ints, read back in the order written.
 */
package com.is.android.domain.trip.results.pathinfo.flightpathinfo;

import android.os.Parcel;
import android.os.Parcelable;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Security check of an airport hall: its name, its processing and wait times, and the time (minutes)
 * from it to the gate.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Airsecurity implements Parcelable {

    private String name;
    private int processtime;
    private int waittime;
    private int timetogate;

    public Airsecurity() {
    }

    public String getName() {
        return name;
    }

    public int getProcesstime() {
        return processtime;
    }

    /**
     * This is kept apart from processtime. With a wait of 15, a processtime of 5 and a timetogate
     * of 10, the three give 30 minutes from joining the queue to reaching the gate.
     */
    public int getWaittime() {
        return waittime;
    }

    public int getTimetogate() {
        return timetogate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(processtime);
        dest.writeInt(waittime);
        dest.writeInt(timetogate);
    }

    /**
     * Reads name, then the three ints, in write order. All three are minutes of the same type, so
     * a mismatched order would swap durations without any error.
     */
    protected Airsecurity(Parcel in) {
        name = in.readString();
        processtime = in.readInt();
        waittime = in.readInt();
        timetogate = in.readInt();
    }

    public static final Creator<Airsecurity> CREATOR = new Creator<Airsecurity>() {
        @Override
        public Airsecurity createFromParcel(Parcel source) {
            return new Airsecurity(source);
        }

        @Override
        public Airsecurity[] newArray(int size) {
            return new Airsecurity[size];
        }
    };
}
