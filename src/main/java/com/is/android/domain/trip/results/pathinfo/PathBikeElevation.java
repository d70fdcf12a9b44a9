/*
 * Holds a bike path's climb and descent totals and its sampled profile, filled from JSON and
 * passed between screens as a Parcelable. The outer parcel writes positive, then negative, then
 * the list of points. Each point writes its own distance and altitude through
 * ElevationPoint.writeToParcel, and the readers follow the same order. The values list starts
 * empty, so a JSON answer that omits values leaves an empty list rather than null.
 */
package com.is.android.domain.trip.results.pathinfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Elevation profile of a bike path: the total climb and descent in metres, and the altitude
 * sampled along the path (distance from the start and altitude, in metres) for the chart.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PathBikeElevation implements Parcelable {

    private int positive;
    private int negative;
    private List<ElevationPoint> values = new ArrayList<>();

    public PathBikeElevation() {
    }

    public int getPositive() {
        return positive;
    }

    public int getNegative() {
        return negative;
    }

    /**
     * Returns the field itself, not a copy, so a caller that changes the list changes this
     * profile.
     */
    public List<ElevationPoint> getValues() {
        return values;
    }

    /**
     * One sample of the profile.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ElevationPoint implements Parcelable {
        private int distance;
        private double altitude;

        public ElevationPoint() {
        }

        public int getDistance() {
            return distance;
        }

        public double getAltitude() {
            return altitude;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(distance);
            dest.writeDouble(altitude);
        }

        protected ElevationPoint(Parcel in) {
            distance = in.readInt();
            altitude = in.readDouble();
        }

        public static final Creator<ElevationPoint> CREATOR = new Creator<ElevationPoint>() {
            @Override
            public ElevationPoint createFromParcel(Parcel source) {
                return new ElevationPoint(source);
            }

            @Override
            public ElevationPoint[] newArray(int size) {
                return new ElevationPoint[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(positive);
        dest.writeInt(negative);
        // writeTypedList writes the list size and then each point without its class name. The
        // reader must therefore use ElevationPoint.CREATOR rather than a class loader.
        dest.writeTypedList(values);
    }

    protected PathBikeElevation(Parcel in) {
        positive = in.readInt();
        negative = in.readInt();
        // createTypedArrayList builds a new ArrayList, which replaces the initial empty list. A
        // list that was null when written comes back null.
        values = in.createTypedArrayList(ElevationPoint.CREATOR);
    }

    public static final Creator<PathBikeElevation> CREATOR = new Creator<PathBikeElevation>() {
        @Override
        public PathBikeElevation createFromParcel(Parcel source) {
            return new PathBikeElevation(source);
        }

        @Override
        public PathBikeElevation[] newArray(int size) {
            return new PathBikeElevation[size];
        }
    };
}
