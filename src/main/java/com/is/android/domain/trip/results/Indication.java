/*
 * Represents one turn-by-turn step: distance, duration, start and end coordinates, an instruction
 * text and an icon code. Jackson maps the snake_case coordinate keys onto the fields. The getters
 * box primitive doubles, while distance alone is a nullable Long. Two display helpers turn the
 * instruction and distance into text and map the icon code to a drawable id, and the Parcelable
 * methods copy every field in a fixed order.
 */
package com.is.android.domain.trip.results;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.is.android.R;
import com.is.android.views.roadmapv2.Makeup;

public class Indication implements Parcelable {
    /**
     * Null means no distance; the parcel code records that with a flag byte, and the formatting
     * method handles it the same way as zero.
     */
    private Long distance;
    /**
     * The duration and coordinates are primitives, so the setters below unbox their Double
     * argument, and passing null throws NullPointerException.
     */
    private double duration;

    @JsonProperty("lat_start")
    private double latStart;
    @JsonProperty("lon_start")
    private double lonStart;
    @JsonProperty("lat_end")
    private double latEnd;
    @JsonProperty("lon_end")
    private double lonEnd;

    private String instruction;
    private String icon;

    public Long getDistance() {
        return distance;
    }

    public void setDistance(Long distance) {
        this.distance = distance;
    }

    /**
     * Boxes the primitive, so the result is never null; a value that was never set reads as 0.0.
     */
    public Double getDuration() {
        return duration;
    }

    public void setDuration(Double duration) {
        this.duration = duration;
    }

    public Double getLatStart() {
        return latStart;
    }

    public void setLatStart(Double latStart) {
        this.latStart = latStart;
    }

    public Double getLonStart() {
        return lonStart;
    }

    public void setLonStart(Double lonStart) {
        this.lonStart = lonStart;
    }

    public Double getLatEnd() {
        return latEnd;
    }

    public void setLatEnd(Double latEnd) {
        this.latEnd = latEnd;
    }

    public Double getLonEnd() {
        return lonEnd;
    }

    public void setLonEnd(Double lonEnd) {
        this.lonEnd = lonEnd;
    }

    public String getInstruction() {
        return instruction;
    }

    /**
     * When the distance is positive and the instruction is non-empty, the result is the
     * instruction, a newline and the distance in metres, built with Makeup and finished with
     * bold(); for example, "Turn left" and 120 give "Turn left\n120 m". When the distance is
     * positive and the instruction is empty, the result is null. Otherwise the plain instruction
     * is returned, which may itself be null.
     */
    public CharSequence getInstructionFormattedWithDistance() {
        if(distance != null && distance > 0) {
            if (!TextUtils.isEmpty(instruction))
                return Makeup.create().append(instruction).append("\n").append(distance + " m").bold().apply();
            return null;
        } else return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * Matches the icon code by suffix, so any prefix is accepted, and returns 0 for a null, empty
     * or unmatched code. Slight, plain and sharp turns share one arrow per side, so
     * "TURN_SHARP_LEFT" gives the left drawable. HEAD_ON alone is tested with contains, anywhere
     * in the code, and it is checked before the roundabout suffixes.
     */
    public int getIconResId() {
        if (TextUtils.isEmpty(icon)) return 0;
        else if (icon.endsWith("UNKNOWN")) return R.drawable.ic_directions_unknown;
        else if (icon.endsWith("GO_STRAIGHT")) return R.drawable.ic_directions_straight;
        else if (icon.endsWith("TURN_SLIGHT_RIGHT")) return R.drawable.ic_directions_right;
        else if (icon.endsWith("TURN_RIGHT")) return R.drawable.ic_directions_right;
        else if (icon.endsWith("TURN_SHARP_RIGHT")) return R.drawable.ic_directions_right;
        else if (icon.endsWith("U_TURN")) return R.drawable.ic_directions_uturn;
        else if (icon.endsWith("TURN_SLIGHT_LEFT")) return R.drawable.ic_directions_left;
        else if (icon.endsWith("TURN_LEFT")) return R.drawable.ic_directions_left;
        else if (icon.endsWith("TURN_SHARP_LEFT")) return R.drawable.ic_directions_left;
        else if (icon.contains("HEAD_ON")) return R.drawable.ic_directions_straight;
        else if (icon.endsWith("ENTER_ROUND_ABOUT")) return R.drawable.ic_directions_straight;
        else if (icon.endsWith("LEAVE_ROUND_ABOUT")) return R.drawable.ic_directions_straight;
        else if (icon.endsWith("STAY_ON_ROUND_ABOUT")) return R.drawable.ic_directions_straight;
        else if (icon.endsWith("ROUND_ABOUT_EXIT_1")) return R.drawable.ic_directions_roundabout_1;
        else if (icon.endsWith("ROUND_ABOUT_EXIT_2")) return R.drawable.ic_directions_roundabout_2;
        else if (icon.endsWith("ROUND_ABOUT_EXIT_3")) return R.drawable.ic_directions_roundabout_3;
        else if (icon.endsWith("ROUND_ABOUT_EXIT_4")) return R.drawable.ic_directions_roundabout_4;
        else if (icon.endsWith("ROUND_ABOUT_EXIT_5")) return R.drawable.ic_directions_roundabout_5;
        else if (icon.endsWith("ROUND_ABOUT_EXIT_6")) return R.drawable.ic_directions_roundabout_6;
        else if (icon.endsWith("ROUND_ABOUT_EXIT_7")) return R.drawable.ic_directions_roundabout_7;
        else if (icon.endsWith("ROUND_ABOUT_EXIT_8")) return R.drawable.ic_directions_roundabout_8;
        else if (icon.endsWith("ROUND_ABOUT_EXIT_9")) return R.drawable.ic_directions_roundabout_9;
        else if (icon.endsWith("REACHED_YOUR_DESTINATION")) return R.drawable.ic_directions_reached;
        else if (icon.endsWith("REACH_VIA_LOCATION")) return R.drawable.ic_directions_straight;
        else return 0;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // distance is optional: a presence flag precedes the value
        if (this.distance == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.distance);
        }
        // The remaining fields follow in a fixed order, and the Parcel constructor reads them back
        // in the same order.
        dest.writeDouble(this.duration);
        dest.writeDouble(this.latStart);
        dest.writeDouble(this.lonStart);
        dest.writeDouble(this.latEnd);
        dest.writeDouble(this.lonEnd);
        dest.writeString(this.instruction);
        dest.writeString(this.icon);
    }

    public Indication() {
    }

    protected Indication(Parcel in) {
        // Reads the flag first and only then the long, mirroring writeToParcel; a flag of 0 leaves
        // distance null and consumes no long.
        this.distance = in.readByte() == 1 ? Long.valueOf(in.readLong()) : null;
        this.duration = in.readDouble();
        this.latStart = in.readDouble();
        this.lonStart = in.readDouble();
        this.latEnd = in.readDouble();
        this.lonEnd = in.readDouble();
        this.instruction = in.readString();
        this.icon = in.readString();
    }

    public static final Parcelable.Creator<Indication> CREATOR = new Parcelable.Creator<Indication>() {
        @Override
        public Indication createFromParcel(Parcel source) {
            return new Indication(source);
        }

        @Override
        public Indication[] newArray(int size) {
            return new Indication[size];
        }
    };

    @Override
    public String toString() {
        return "Indication{" +
                "distance=" + distance +
                ", duration=" + duration +
                ", instruction='" + instruction + '\'' +
                '}';
    }
}
