/*
 * Holds the check-in step of a flight: two strings and five minute counts read from JSON, carried
 * through a Parcel in a fixed order. writeToParcel writes info and messageFr, then the five ints
 * from processtime to timetostoparea, and the Parcel constructor reads the same sequence. Because
 * the five ints share one type, reordering one side alone would not fail but would silently swap
 * durations.
 */
package com.is.android.domain.trip.results.pathinfo.flightpathinfo;

import android.os.Parcel;
import android.os.Parcelable;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Check-in desk of a flight: where it is, its state message and the walking and processing
 * times (minutes) around it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Aircheck implements Parcelable {

    private String info;
    private String messageFr;
    private int processtime;
    private int processtimewithlugagges;
    private int timetoPark;
    private int timetosecurity;
    private int timetostoparea;

    public Aircheck() {
    }

    public String getInfo() {
        return info;
    }

    public String getMessageFr() {
        return messageFr;
    }

    public int getProcesstime() {
        return processtime;
    }

    public int getProcesstimewithlugagges() {
        return processtimewithlugagges;
    }

    /**
     * timetoPark, timetosecurity and timetostoparea are times from the desk, each in minutes. Each
     * is 0 when the JSON omits it, since int fields default to 0.
     */
    public int getTimetoPark() {
        return timetoPark;
    }

    public int getTimetosecurity() {
        return timetosecurity;
    }

    public int getTimetostoparea() {
        return timetostoparea;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(info);
        dest.writeString(messageFr);
        dest.writeInt(processtime);
        dest.writeInt(processtimewithlugagges);
        dest.writeInt(timetoPark);
        dest.writeInt(timetosecurity);
        dest.writeInt(timetostoparea);
    }

    protected Aircheck(Parcel in) {
        info = in.readString();
        messageFr = in.readString();
        processtime = in.readInt();
        processtimewithlugagges = in.readInt();
        timetoPark = in.readInt();
        timetosecurity = in.readInt();
        timetostoparea = in.readInt();
    }

    public static final Creator<Aircheck> CREATOR = new Creator<Aircheck>() {
        @Override
        public Aircheck createFromParcel(Parcel source) {
            return new Aircheck(source);
        }

        @Override
        public Aircheck[] newArray(int size) {
            return new Aircheck[size];
        }
    };
}
