/*
 * Describes one line and carries it across an Android Parcel. It holds the line's ids, short and
 * long names, text-to-speech name and mode, plus an optional subnetwork, colors, an operator, and
 * its departures grouped by destination display. The Parcel constructor and writeToParcel both
 * walk the same eleven values in the same order, starting with operatorid. Adding a field means
 * inserting it at the same position in both, or every later value shifts into the wrong field.
 */
package com.is.android.domain.schedules.nextdepartures.v2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class NextDeparturesByLine implements Parcelable {

    @Expose
    private String id;
    @Expose
    private String sname;
    @Expose
    private String lname;
    @Expose
    private String ttsName;

    @Expose
    private String mode;
    //optional
    @Expose
    private String subnetworkid;
    @Expose
    private String subnetworkname;

    @Expose
    private String color;
    @Expose
    private String textcolor;
    @Expose
    private String operatorid;

    /**
     * Returns the id field under the name getLineId. No getter here is named after id itself.
     */
    public String getLineId() {
        return id;
    }

    public String getSname() {
        return sname;
    }

    public String getLname() {
        return lname;
    }

    public String getMode() {
        return mode;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getTextcolor() {
        return textcolor;
    }

    public void setTextcolor(String textcolor) {
        this.textcolor = textcolor;
    }

    public String getSubnetworkid() {
        return subnetworkid;
    }

    public String getSubnetworkname() {
        return subnetworkname;
    }

    @Expose
    private List<NextDepartureByDestinationDisplay> destinations = new ArrayList<>();

    public NextDeparturesByLine() {
    }

    protected NextDeparturesByLine(Parcel in) {
        // operatorid is read first even though it is declared last. This order must mirror
        // writeToParcel exactly.
        this.operatorid = in.readString();
        this.id = in.readString();
        this.sname = in.readString();
        this.lname = in.readString();
        this.ttsName = in.readString();
        this.mode = in.readString();
        this.subnetworkid = in.readString();
        this.subnetworkname = in.readString();
        this.color = in.readString();
        this.textcolor = in.readString();
        this.destinations = in.createTypedArrayList(NextDepartureByDestinationDisplay.CREATOR);
    }

    public List<NextDepartureByDestinationDisplay> getDestinationsTime() {
        return destinations;
    }

    public void setDestinationsTime(List<NextDepartureByDestinationDisplay> destinationsTime) {
        // Stores the caller's list reference without copying. Later changes the caller makes to
        // that list show up through getDestinationsTime.
        this.destinations = destinationsTime;
    }

    public String getOperatorid() {
        return operatorid;
    }

    public void setOperatorid(String operatorid) {
        this.operatorid = operatorid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.operatorid);
        dest.writeString(this.id);
        dest.writeString(this.sname);
        dest.writeString(this.lname);
        dest.writeString(this.ttsName);
        dest.writeString(this.mode);
        dest.writeString(this.subnetworkid);
        dest.writeString(this.subnetworkname);
        dest.writeString(this.color);
        dest.writeString(this.textcolor);
        // Each NextDepartureByDestinationDisplay writes its own display and times here, so the
        // whole nested structure travels in one Parcel.
        dest.writeTypedList(this.destinations);
    }

    public static final Creator<NextDeparturesByLine> CREATOR = new Creator<NextDeparturesByLine>() {
        @Override
        public NextDeparturesByLine createFromParcel(Parcel source) {
            return new NextDeparturesByLine(source);
        }

        @Override
        public NextDeparturesByLine[] newArray(int size) {
            return new NextDeparturesByLine[size];
        }
    };

    public String getTtsName() {
        return ttsName;
    }

    public void setTtsName(String ttsName) {
        this.ttsName = ttsName;
    }
}
