/*
 * Describes the schedule of one line in one of three shapes, named by type. TIME holds a flat
 * times list, DIRECTION holds times grouped per direction, and DISPLAY holds times grouped per
 * display label. The isType methods let callers pick which list to read, and an error string
 * travels alongside. All six fields cross an Android Parcel in the same order in both directions.
 */
package com.is.android.domain.schedules.nextdepartures.v3;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.StringDef;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.Expose;
import com.is.android.domain.network.location.line.Line;
import com.is.android.domain.schedules.nextdepartures.NextDeparture;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class SchedulesLinesDirections implements Parcelable {

    public static final String TIME = "TIME";
    public static final String DISPLAY = "DISPLAY";
    public static final String DIRECTION = "DIRECTION";

    /**
     * Source-only, so only lint checks it, and it flags strings that are not one of the three
     * constants. setType does not use it, so any string can still be stored.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({
        TIME,
            DIRECTION,
            DISPLAY
    })
    public @interface SchedulesLinesDirectionsType {}

    @Expose
    private Line line;
    @Expose
    private List<SchedulesDirections> directions;
    @Expose
    private List<SchedulesDisplays> displays;
    @Expose
    private List<NextDeparture> times;
    /**
     * Named through Jackson's JsonProperty but without Gson's Expose. If Gson is set to require
     * Expose, this field is not filled from JSON.
     */
    @JsonProperty("type")
    private String type;

    @Expose
    private String error;

    /**
     * type is written to and read from the Parcel, so it survives unparceling.
     */
    protected SchedulesLinesDirections(Parcel in) {
        line = in.readParcelable(Line.class.getClassLoader());
        directions = in.createTypedArrayList(SchedulesDirections.CREATOR);
        displays = in.createTypedArrayList(SchedulesDisplays.CREATOR);
        times = in.createTypedArrayList(NextDeparture.CREATOR);
        error = in.readString();
        // Read after error because writeToParcel writes it last.
        type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(line, flags);
        dest.writeTypedList(directions);
        dest.writeTypedList(displays);
        dest.writeTypedList(times);
        dest.writeString(error);
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SchedulesLinesDirections> CREATOR = new Creator<SchedulesLinesDirections>() {
        @Override
        public SchedulesLinesDirections createFromParcel(Parcel in) {
            return new SchedulesLinesDirections(in);
        }

        @Override
        public SchedulesLinesDirections[] newArray(int size) {
            return new SchedulesLinesDirections[size];
        }
    };

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Line getLine() {
        return line;
    }

    public List<SchedulesDirections> getDirections() {
        return directions;
    }

    public List<SchedulesDisplays> getDisplays() {
        return displays;
    }

    public List<NextDeparture> getTimes() {
        return times;
    }

    public String getError() {
        return error;
    }

    public SchedulesLinesDirections() {
    }

    /**
     * Throws NullPointerException when type is null.
     */
    public boolean isTypeDirection() { return type.equals(DIRECTION); }

    /**
     * Like isTypeDirection, this throws when type is null. SchedulesStopArea avoids that by
     * checking type with TextUtils.isEmpty before switching on it.
     */
    public boolean isTypeTimes() {
        return type.equals(TIME);
    }

    public boolean isTypeDisplay() {
        return type.equals(DISPLAY);
    }
}
