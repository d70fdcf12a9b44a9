/*
 * Describes one fare segment of a journey, made of a ticket and its start and end stops, filled
 * through Gson-exposed fields and carried inside Journey's parcelled fare list. The fields are
 * private and have no setters, so their values come only from deserialization or a parcel.
 */
package com.is.android.domain.trip.results;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.is.android.domain.network.location.stop.Stop;

public class JourneyFareInformation  implements Parcelable {

    public JourneyFareInformation() {
    }

    @Expose
    private Stop start;
    @Expose
    private Stop end;
    @Expose
    private Ticket ticket;

    public Stop getStart() {
        return start;
    }

    public Stop getEnd() {
        return end;
    }

    public Ticket getTicket() {
        return ticket;
    }

    /**
     * Reads start, end and ticket in the same order writeToParcel writes them; any of the three
     * may be null.
     */
    protected JourneyFareInformation(Parcel in) {
        start = in.readParcelable(Stop.class.getClassLoader());
        end = in.readParcelable(Stop.class.getClassLoader());
        ticket = in.readParcelable(Ticket.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(start, flags);
        dest.writeParcelable(end, flags);
        dest.writeParcelable(ticket, flags);
    }

    public static final Parcelable.Creator<JourneyFareInformation> CREATOR = new Parcelable.Creator<JourneyFareInformation>() {
        @Override
        public JourneyFareInformation createFromParcel(Parcel in) {
            return new JourneyFareInformation(in);
        }

        @Override
        public JourneyFareInformation[] newArray(int size) {
            return new JourneyFareInformation[size];
        }
    };

    @Override
    public String toString() {
        return "JourneyFareInformation{" +
                "start=" + start +
                ", end=" + end +
                ", ticket=" + ticket +
                '}';
    }
}
