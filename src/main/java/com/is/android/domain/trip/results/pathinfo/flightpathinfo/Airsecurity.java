package com.is.android.domain.trip.results.pathinfo.flightpathinfo;

import android.os.Parcel;
import android.os.Parcelable;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Security check of an airport: its wait time and the time (minutes) from it to the gate.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Airsecurity implements Parcelable {

    private int waittime;
    private int timetogate;

    public Airsecurity() {
    }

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
        dest.writeInt(waittime);
        dest.writeInt(timetogate);
    }

    protected Airsecurity(Parcel in) {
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
