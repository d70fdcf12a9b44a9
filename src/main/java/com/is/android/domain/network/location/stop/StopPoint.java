/*
 * Represents a single stop point, a Stop linked to a stop area and carrying its own list of lines.
 * It can be built empty, from a StopPointInfo (id, name, position, wheelchair boarding) or from a
 * Place (name, city, position, distance, external id, flight flag). Its modes are derived from the
 * modes of its lines. Parcelling appends the stop area id, the nested StopArea and the typed line
 * list after Stop's fields.
 */
package com.is.android.domain.network.location.stop;

import android.os.Parcel;
import android.os.Parcelable;

import com.is.android.domain.aroundme.StopPointInfo;
import com.is.android.domain.network.location.Place;
import com.is.android.domain.network.location.line.Line;
import com.is.android.views.crowdsourcing.adapterdelegate.CrowdSourcingAdapterItem;

import java.util.ArrayList;
import java.util.List;

public class StopPoint extends Stop implements CrowdSourcingAdapterItem {

    public static final Parcelable.Creator<StopPoint> CREATOR = new Parcelable.Creator<StopPoint>() {
        @Override
        public StopPoint createFromParcel(Parcel source) {
            return new StopPoint(source);
        }

        @Override
        public StopPoint[] newArray(int size) {
            return new StopPoint[size];
        }
    };
    private List<Line> lines = new ArrayList<>();
    private String stopareaid;
    private String stopareaname;
    private StopArea stoparea;

    public StopPoint() { }

    /**
     * Reads the stop area id, the nested StopArea and the lines in the order writeToParcel writes
     * them.
     */
    protected StopPoint(Parcel in) {
        super(in);
        stopareaid = in.readString();
        stoparea = in.readParcelable(StopArea.class.getClassLoader());
        lines = in.createTypedArrayList(Line.CREATOR);
    }

    /**
     * Copies identity, position and wheelchair boarding from the info; city, lines and stop area
     * are not set here.
     */
    public StopPoint(StopPointInfo mStopRoutingInfo) {
        setId(mStopRoutingInfo.getId());
        setName(mStopRoutingInfo.getName());
        setLat(mStopRoutingInfo.getLat());
        setLon(mStopRoutingInfo.getLon());
        setWheelchairboarding(mStopRoutingInfo.getWheelchairBoarding());
    }

    /**
     * Copies name, city, position, distance, external id and flight flag; no id is set here.
     */
    public StopPoint(Place mPlace) {
        setName(mPlace.getName());
        setCity(mPlace.getCity());
        setLat(mPlace.getLat());
        setLon(mPlace.getLon());
        setDistanceFromPositionInMeters(mPlace.getDistanceFromPositionInMeters());
        setExtId(mPlace.getExtId());
        setIsFlight(mPlace.isFlight());
    }

    public StopArea getStoparea() {
        return stoparea;
    }

    public void setStoparea(StopArea stoparea) {
        this.stoparea = stoparea;
    }

    public String getStopareaid() {
        return stopareaid;
    }

    public String getStopareaname() {
        return stopareaname;
    }

    public void setStopareaid(String stopareaid) {
        this.stopareaid = stopareaid;
    }

    public List<Line> getLines() {
        return lines;
    }

    public void setLines(List<Line> lines) {
        this.lines = lines;
    }

    /**
     * Builds a StopPoint with only id, name and city filled; dummyToulon below does the same with
     * another city.
     */
    public static Stop dummyNice() {
        StopPoint point = new StopPoint();
        point.setId("fake");
        point.setName("Nice");
        point.setCity("Nice");
        return point;
    }

    public static Stop dummyToulon() {
        StopPoint point = new StopPoint();
        point.setId("fake");
        point.setName("Toulon");
        point.setCity("Toulon");
        return point;
    }


    /**
     * Matches when the ids are equal, or else when both latitude and longitude are equal. This
     * overload takes a StopPoint parameter, so Java selects it only when the argument's static
     * type is StopPoint.
     */
    public boolean equals(StopPoint stopPoint) {
        return this.id.equals(stopPoint.getId()) || (this.getLat().equals(stopPoint.getLat()) && this.getLon().equals(stopPoint.getLon()));
    }

    /**
     * Lists one mode per line in line order and keeps duplicates; for example, lines with modes A,
     * A, B give [A, A, B].
     */
    public List<String> getModes() {
        List<String> modes = new ArrayList<>();
        for (Line l : lines) {
            modes.add(l.getMode());
        }
        return modes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Stop's fields are written first, and the three fields below must match the read order in
        // the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(this.stopareaid);
        dest.writeParcelable(this.stoparea, flags);
        dest.writeTypedList(this.lines);
    }
}
