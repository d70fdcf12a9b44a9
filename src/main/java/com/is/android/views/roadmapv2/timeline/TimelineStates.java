/*
 * Holds per-row UI flags for the timeline, such as whether the price, CO2, intermediate-steps or
 * disruptions section is expanded. All flags share one map keyed by row position and flag name,
 * and the map is written to and read back from a Parcel.
 */
package com.is.android.views.roadmapv2.timeline;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class TimelineStates implements Parcelable {
    public static final String STATE_PRICE_EXPANDED = "price_expanded";
    public static final String STATE_CO2_EXPANDED = "co2_expanded";
    public static final String STATE_INTERMEDIATE_STEPS_EXPANDED = "intermediate_steps_expanded";
    public static final String STATE_DISRUPTIONS_EXPANDED = "disruptions_expanded";


    private HashMap<String, Object> states;

    public TimelineStates() {
        this.states = new HashMap<>();
    }

    public void storeState(int pos, String key, Object value) {
        states.put(getKey(pos, key), value);
    }

    public Object getState(int pos, String key) {
        key = getKey(pos, key);
        return states.get(key);
    }

    public boolean getStateBoolean(int pos, String key, boolean defaultVal) {
        Object val = getState(pos, key);
        // Casts blindly, so a non-boolean value stored under the same position and key throws
        // ClassCastException.
        return (val != null) ? (boolean) val : defaultVal;
    }

    public boolean toggleStateBoolean(int pos, String key, boolean defaultVal) {
        // A missing state counts as defaultVal, so the first toggle with default false stores and
        // returns true.
        boolean newVal = !getStateBoolean(pos, key, defaultVal);
        storeState(pos, key, newVal);
        return newVal;
    }


    private String getKey(int pos, String key) {
        // Example: position 3 with price_expanded gives pos:3_price_expanded; states follow
        // positions, not items, so reordering the list moves them to other rows.
        return "pos:" + pos + "_" + key;
    }

    protected TimelineStates(Parcel in) {
        // Stored values must be types that Parcel.writeValue can write, or writing the parcel
        // fails.
        this.states = (HashMap<String, Object>) in.readValue(HashMap.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.states);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TimelineStates> CREATOR = new Creator<TimelineStates>() {
        @Override
        public TimelineStates createFromParcel(Parcel source) {
            return new TimelineStates(source);
        }

        @Override
        public TimelineStates[] newArray(int size) {
            return new TimelineStates[size];
        }
    };
}
