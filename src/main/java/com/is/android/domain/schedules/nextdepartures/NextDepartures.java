/*
 * Groups a list of departures under a timestamp, together with line, stop area, subnetwork,
 * destination and wheelchair boarding fields. compareTo sorts these groups by looking only at the
 * short line name of each group's first departure. As a Parcelable, the group carries its
 * timestamp and departure list.
 */
package com.is.android.domain.schedules.nextdepartures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class NextDepartures implements Comparable<NextDepartures>, Parcelable {
    private String timestamp;
    private String subnetworkid;
    private String subnetworkname;
    private String lineid;
    private String stopareaid;
    private String destdisplay;
    private List<NextDeparture> nextdepartures;
    private String lineTtsName;
    private String wheelchairBoarding;

    /**
     * Starts with an empty departure list, so getNextdepartures returns a list until a setter or a
     * parcel replaces it.
     */
    public NextDepartures(String timestamp) {
        setTimestamp(timestamp);
        setNextdepartures(new ArrayList<NextDeparture>());
    }

    /**
     * For the JSON mapper, which fills the fields of departures that the server sends as objects.
     */
    private NextDepartures() {
        // The cast selects the String constructor over the Parcel one, which would be ambiguous
        // for a bare null argument.
        this((String) null);
    }

    public String getSubnetworkname() {
        return subnetworkname;
    }

    public void setSubnetworkid(String subnetworkid) {
        this.subnetworkid = subnetworkid;
    }

    public void setSubnetworkname(String subnetworkname) {
        this.subnetworkname = subnetworkname;
    }

    public String getLineid() {
        return lineid;
    }

    public String getStopareaid() {
        return stopareaid;
    }

    public String getDestdisplay() {
        return destdisplay;
    }

    public void setLineid(String lineid) {
        this.lineid = lineid;
    }

    public void setStopareaid(String stopareaid) {
        this.stopareaid = stopareaid;
    }

    public void setDestdisplay(String destdisplay) {
        this.destdisplay = destdisplay;
    }

    public List<NextDeparture> getNextdepartures() {
        return nextdepartures;
    }

    public void setNextdepartures(List<NextDeparture> nextdepartures) {
        this.nextdepartures = nextdepartures;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getWheelchairBoarding() {
        return wheelchairBoarding;
    }

    public void setWheelchairBoarding(String wheelchairBoarding) {
        this.wheelchairBoarding = wheelchairBoarding;
    }

    /**
     * Compares the first departures' linesname while ignoring case, so a line named B sorts before
     * one named c. When either side has a null or empty list the result is 0, so such an entry
     * ties with every other entry.
     */
    @Override
    public int compareTo(NextDepartures n) {
        if (getNextdepartures() != null && !getNextdepartures().isEmpty() && n.getNextdepartures() != null && !n.getNextdepartures().isEmpty()) {

            NextDeparture nd = getNextdepartures().get(0);
            NextDeparture nd2 = n.getNextdepartures().get(0);

            return nd.getLinesname().compareToIgnoreCase(nd2.getLinesname());
        }

        return 0;
    }


    public static final Creator<NextDepartures> CREATOR = new Creator<NextDepartures>() {
        @Override
        public NextDepartures createFromParcel(Parcel source) {
            return new NextDepartures(source);
        }

        @Override
        public NextDepartures[] newArray(int size) {
            return new NextDepartures[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the timestamp first, then the typed list. The parcel constructor reads them in
        // this order, with NextDeparture.CREATOR rebuilding each element.
        dest.writeString(this.timestamp);
        dest.writeTypedList(this.nextdepartures);
    }

    protected NextDepartures(Parcel in) {
        this.timestamp = in.readString();
        this.nextdepartures = in.createTypedArrayList(NextDeparture.CREATOR);
    }

    public void setLineTtsName(String ttsName) {
        lineTtsName = ttsName;
    }
}
