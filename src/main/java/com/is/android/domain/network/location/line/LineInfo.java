/*
 * Holds a line's id, short name, colour and mode as Jackson reads them. It passes them through a
 * Parcel as four strings, written and read in the same order.
 */
package com.is.android.domain.network.location.line;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The short description of a line that disruptions carry: id, short name, colour and mode; the
 * full Line is looked up by id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LineInfo implements Parcelable {

    private String id;
    private String sname;
    private String color;
    private String mode;

    public LineInfo() {
    }

    public String getId() {
        return id;
    }

    public String getSname() {
        return sname;
    }

    public String getColor() {
        return color;
    }

    public String getMode() {
        return mode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order id, sname, color, mode must match the Parcel constructor. Reordering either
        // side swaps values silently, since all four are strings.
        dest.writeString(id);
        dest.writeString(sname);
        dest.writeString(color);
        dest.writeString(mode);
    }

    protected LineInfo(Parcel in) {
        id = in.readString();
        sname = in.readString();
        color = in.readString();
        mode = in.readString();
    }

    /**
     * Lets Android rebuild LineInfo objects and arrays when one is read from a Parcel or Bundle.
     */
    public static final Creator<LineInfo> CREATOR = new Creator<LineInfo>() {
        @Override
        public LineInfo createFromParcel(Parcel source) {
            return new LineInfo(source);
        }

        @Override
        public LineInfo[] newArray(int size) {
            return new LineInfo[size];
        }
    };
}
