/*
 * Models a transit stop as a Place with a realtime value, an optional schedule list, wheelchair
 * boarding and elevator status strings, a guiding roadmap progress status and an estimated
 * duration. The fields marked with Expose and JsonProperty are filled by deserialisation, while
 * the guiding status and estimated duration are set through setters. Parcelling writes the parent
 * Place state first and then this class's fields in a fixed order. The Parcel constructor reads
 * them back in that same order, and subclasses append their own fields after these.
 */
package com.is.android.domain.network.location.stop;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.Expose;
import com.is.android.R;
import com.is.android.domain.network.location.Place;
import com.is.android.domain.trip.results.Schedule;
import com.is.android.tools.StringTools;

import java.util.ArrayList;
import java.util.List;

public class Stop extends Place {

    /**
     * Values for guidingRoadMapStatus: a Stop built with the no-argument constructor starts at
     * NOT_REACHED (0) until setGuidingRoadMapStatus changes it.
     */
    public static final int GUIDING_ROADMAP_STATUS_STOP_NOT_REACHED = 0;
    public static final int GUIDING_ROADMAP_STATUS_STOP_INSIDE = 1;
    public static final int GUIDING_ROADMAP_STATUS_STOP_REACHED = 2;
    public static final Parcelable.Creator<Stop> CREATOR = new Parcelable.Creator<Stop>() {
        @Override
        public Stop createFromParcel(Parcel source) {
            return new Stop(source);
        }

        @Override
        public Stop[] newArray(int size) {
            return new Stop[size];
        }
    };
    private List<Schedule> schedules;
    private int guidingRoadMapStatus = GUIDING_ROADMAP_STATUS_STOP_NOT_REACHED;

    private int estimatedDuration;

    @Expose
    private long realtime;

    @Expose
    protected String wheelchairboarding;

    @JsonProperty("haselevator")
    @Expose
    private String haselevator;

    public Stop() { }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A leading byte of 1 means a
     * schedule list follows; any other byte leaves schedules null, so a null list and an empty
     * list stay distinct after a round trip.
     */
    protected Stop(Parcel in) {
        super(in);
        realtime = in.readLong();
        if (in.readByte() == 1) {
            schedules = new ArrayList<>();
            in.readList(schedules, Schedule.class.getClassLoader());
        } else {
            schedules = null;
        }
        wheelchairboarding = in.readString();
        haselevator = in.readString();
        guidingRoadMapStatus = in.readInt();
        estimatedDuration = in.readInt();
    }

    public void setGuidingRoadMapStatus(int status) {
        this.guidingRoadMapStatus = status;
    }

    public int getGuidingRoadMapStatus() {
        return guidingRoadMapStatus;
    }

    public void setRealtime(long realtime) {
        this.realtime = realtime;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public void setType(String s) {
        type = s;
    }

    public long getRealtime() {
        return realtime;
    }

    /**
     * Boxed overload of setRealtime; the Long is unboxed into the primitive field.
     */
    public void setRealtime(Long r) {
        this.realtime = r;
    }

    public String getWheelchairboarding() {
        return wheelchairboarding;
    }

    public void setWheelchairboarding(String wheelchairboarding) {
        this.wheelchairboarding = wheelchairboarding;
    }

    public String getElevator() {
        return haselevator;
    }

    /**
     * True only when the elevator status string is exactly AVAILABLE_REALTIME; null or any other
     * value gives false.
     */
    public boolean hasElevatorRealTimeOnStop() {
        return getElevator() != null && getElevator().equals("AVAILABLE_REALTIME");
    }

    public void setHaselevator(String haselevator) {
        this.haselevator = haselevator;
    }

    public String getCityOrName() {
        // Falls back to the name when the city is empty according to StringTools.isEmpty.
        return StringTools.isEmpty(getCity()) ? getName() : getCity();
    }

    /**
     * Returns an empty sequence unless wheelchairboarding is exactly YES, in which case the
     * wheelchair icon comes back as a spannable string; any other value yields nothing.
     */
    public CharSequence getAccessibilityInfoAsText() {
        CharSequence s = "";

        if (!TextUtils.isEmpty(wheelchairboarding)) {
            int resId = -1;
            if (wheelchairboarding.equals("YES")) {
                resId = R.drawable.ic_route_wheelchair;
            }
            if (resId != -1) {
                s = StringTools.getIconAsSpannableString(resId);
            }
        }
        return s;
    }

    public List<Schedule> getSchedules() {
        return schedules;
    }

    public void setSchedules(List<Schedule> schedules) {
        this.schedules = schedules;
    }

    public int getEstimatedDuration() {
        return estimatedDuration;
    }

    public void setEstimatedDuration(int estimatedDuration) {
        this.estimatedDuration = estimatedDuration;
    }

    @Override
    public String toString() {
        return "Stop{" +
                "city='" + getCity() + '\'' +
                "newCity='" + getNewcity() + '\'' +
                "name='" + getName() + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent state goes first because the Parcel constructor calls super first and subclass
        // parcels append their own fields after these.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.realtime);
        // The presence byte lets the reader tell a null list from an empty one and must stay in
        // step with the Parcel constructor.
        if (this.schedules == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.schedules);
        }
        dest.writeString(this.wheelchairboarding);
        dest.writeString(this.haselevator);
        dest.writeInt(this.guidingRoadMapStatus);
        dest.writeInt(this.estimatedDuration);

    }
}
