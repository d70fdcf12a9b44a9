/*
 * Groups line and stop point pairs found at one map position, given by lat and lon. It tells
 * whether the group mixes transport modes and whether it has any entries, and takes its display
 * name from the first entry's stop point. It moves between Android components as a Parcelable,
 * writing the coordinates before the list.
 */
package com.is.android.domain.aroundme;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class ClusteredLineStopPoint implements Parcelable {

    private List<LineStopPoint> lineStopPoints;

    protected double lat;
    protected double lon;

    public List<LineStopPoint> getLineStopPoints() {
        return lineStopPoints;
    }

    public boolean hasMultipleModes() {
        // A list with zero or one entry can't mix modes and returns false.
        if(lineStopPoints != null && lineStopPoints.size() > 1) {
            // The first mode seen becomes the reference, and each later mode is compared with it;
            // example: bus, bus, tram returns true at tram, while bus, bus returns false.
            String mode = null;
            for(LineStopPoint lineStopPoint : lineStopPoints) {
                // If the first mode is null, the reference stays null and the next entry's mode
                // takes its place.
                if(mode == null) {
                    mode = lineStopPoint.getLine().getMode();
                } else if(!mode.equals(lineStopPoint.getLine().getMode())) {
                    return true;
                }
            }
        }
        return false;
    }

    public ClusteredLineStopPoint() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lon);
        dest.writeTypedList(this.lineStopPoints);
    }

    /**
     * Reads lat, lon, then the list, in the order writeToParcel wrote them.
     */
    protected ClusteredLineStopPoint(Parcel in) {
        this.lat = in.readDouble();
        this.lon = in.readDouble();
        this.lineStopPoints = in.createTypedArrayList(LineStopPoint.CREATOR);
    }

    public static final Parcelable.Creator<ClusteredLineStopPoint> CREATOR = new Parcelable.Creator<ClusteredLineStopPoint>() {
        @Override
        public ClusteredLineStopPoint createFromParcel(Parcel source) {
            return new ClusteredLineStopPoint(source);
        }

        @Override
        public ClusteredLineStopPoint[] newArray(int size) {
            return new ClusteredLineStopPoint[size];
        }
    };

    /**
     * Builds a new LatLng on each call from the stored coordinates.
     */
    public LatLng getPosition() {
        return new LatLng(lat, lon);
    }

    /**
     * True only when the list exists and has at least one entry; getName relies on this check
     * before using get(0).
     */
    public boolean isValid() {
        return lineStopPoints != null && !lineStopPoints.isEmpty();
    }

    /**
     * Uses only the first entry; returns null when the group is empty or that entry has no stop
     * point.
     */
    public String getName() {
        if(!isValid()) {
            return null;
        }

        LineStopPoint lineStopPoint = lineStopPoints.get(0);
        if(lineStopPoint.getStopPoint() == null) {
            return null;
        }

        return lineStopPoint.getStopPoint().getName();
    }
}
