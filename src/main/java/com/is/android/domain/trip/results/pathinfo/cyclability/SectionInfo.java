package com.is.android.domain.trip.results.pathinfo.cyclability;

import android.os.Parcel;
import android.os.Parcelable;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A section of a bike or car path of one cyclability (or road) class: its colour, its encoded
 * shape and its length in metres. percentage is the share of the path it covers, set by the screens
 * from the path's Distances.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SectionInfo implements Parcelable {

    private String color;
    private String shape;
    private int distance;
    /**
     * Whole percent of the path: a 500 m section of a 2000 m path gives 25. It does not come from
     * the JSON and stays 0 until setPercentage is called.
     */
    private int percentage;

    public SectionInfo() {
    }

    public String getColor() {
        return color;
    }

    public String getShape() {
        return shape;
    }

    public int getDistance() {
        return distance;
    }

    public int getPercentage() {
        return percentage;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(color);
        dest.writeString(shape);
        dest.writeInt(distance);
        // percentage is parcelled too, so a value a screen set survives a parcel. The constructor
        // reads the four fields in this order.
        dest.writeInt(percentage);
    }

    protected SectionInfo(Parcel in) {
        color = in.readString();
        shape = in.readString();
        distance = in.readInt();
        percentage = in.readInt();
    }

    public static final Creator<SectionInfo> CREATOR = new Creator<SectionInfo>() {
        @Override
        public SectionInfo createFromParcel(Parcel source) {
            return new SectionInfo(source);
        }

        @Override
        public SectionInfo[] newArray(int size) {
            return new SectionInfo[size];
        }
    };
}
