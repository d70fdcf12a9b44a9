/*
 * Describes a station exit as a StopPoint with an extra exit code and exit flag. The code selects
 * a drawable name made of a fixed prefix plus the code, falling back to a default suffix when the
 * code is empty. A missing name falls back to a localized default label. Parceling writes the
 * StopPoint fields first and reads them back through StopPoint's own creator before the two extra
 * fields.
 */
package com.is.android.domain.network.location;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.is.android.R;
import com.is.android.domain.network.location.enhancedplaces.StopPoint;
import com.is.android.tools.StringTools;

public class ExitPoint extends StopPoint {

    private final static String PREFIX_EXIT_DIRECTION_ICON = "ic_exit_direction_";
    private final static String DEFAULT_EXIT_DIRECTION_ICON = "right";
    private String code;
    private boolean isExit;

    public String getCode() {
        return code;
    }

    /**
     * Returns the stored name unless StringTools reports it empty, in which case the localized
     * default exit label from the given context is used.
     */
    public String getNameOrDefault(Context context) {
        if (StringTools.isNotEmpty(getName()))
            return getName();
        else
            return context.getResources().getString(R.string.exit_direction_default);
    }

    /**
     * With code "left" this yields "ic_exit_direction_left"; when StringTools reports the code
     * empty the result is "ic_exit_direction_right", the same value getDefaultIconCodeName
     * returns.
     */
    public String getIconCodeNameOrDefault() {
        if (StringTools.isNotEmpty(code))
            return PREFIX_EXIT_DIRECTION_ICON + code;
        else
            return PREFIX_EXIT_DIRECTION_ICON + DEFAULT_EXIT_DIRECTION_ICON;
    }

    public String getDefaultIconCodeName() {
        return PREFIX_EXIT_DIRECTION_ICON + DEFAULT_EXIT_DIRECTION_ICON;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isExit() {
        return isExit;
    }

    public void setExit(boolean exit) {
        isExit = exit;
    }

    /**
     * The StopPoint fields are written first, then code and the exit flag; the Parcel constructor
     * reads them back in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.code);
        dest.writeByte(isExit ? (byte) 1 : (byte) 0);
    }

    public ExitPoint() {
    }

    protected ExitPoint(Parcel in) {
        // Decodes the StopPoint part into a temporary object, then copies its id, name,
        // coordinates, stop area, wheelchair boarding and both external ids onto this exit; the
        // bytes after that part hold the code and the flag.
        StopPoint point = StopPoint.CREATOR.createFromParcel(in);
        setId(point.getId());
        setName(point.getName());
        setLat(point.getLat());
        setLon(point.getLon());
        setStopArea(point.getStopArea());
        setWheelchairBoarding(point.getWheelchairBoarding());
        setExtId1(point.getExtId1());
        setExtId2(point.getExtId2());
        this.code = in.readString();
        // Any nonzero byte reads back as an exit, matching the 1 or 0 written by writeToParcel.
        this.isExit = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ExitPoint> CREATOR = new Parcelable.Creator<ExitPoint>() {
        @Override
        public ExitPoint createFromParcel(Parcel source) {
            return new ExitPoint(source);
        }

        @Override
        public ExitPoint[] newArray(int size) {
            return new ExitPoint[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
