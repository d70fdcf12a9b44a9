/*
 * Holds a timetable response in one of several shapes: a list of schedules found by destination
 * label, a list found by direction, a list of frequency entries, or a single direct entry, along
 * with timestamp and type strings. Each lookup method searches one list. When that list has
 * entries but none matches, it falls back to the first element. So callers get null only when the
 * list is null or empty, or, for frequencies, when the search string is empty. Parcelling writes
 * the timestamp, the type, the three lists, then direct, and the protected constructor reads them
 * back in that order.
 */
package com.is.android.domain.schedules.timesheet;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import com.google.gson.annotations.Expose;
import com.is.android.domain.schedules.nextdepartures.v3.ScheduleDirection;
import com.is.android.tools.StringTools;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class TimesheetV2 implements Parcelable {

    @Expose
    private List<TimesheetSchedule> schedules;

    @Expose
    private List<TimesheetSchedule> directions;

    @Expose
    private List<TimesheetFrequency> frequencies;

    @Expose
    private TimesheetDirect direct;

    @Expose
    private String timestamp;

    @Expose
    private String type;

    /**
     * Source-only retention means these constants only help lint check String values annotated
     * with ScheduleDisplayMode. The type field itself carries no such annotation.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({ScheduleDisplayMode.SCHEDULE,
            ScheduleDisplayMode.FREQUENCY,
            ScheduleDisplayMode.DIRECTION_SCHEDULE,
            ScheduleDisplayMode.DIRECT})
    public @interface ScheduleDisplayMode {
        String SCHEDULE = "SCHEDULE";
        String FREQUENCY = "FREQUENCY";
        String DIRECTION_SCHEDULE = "DIRECTION_SCHEDULE";
        String DIRECT = "DIRECT";
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<TimesheetSchedule> getSchedules() {
        return schedules;
    }

    public List<TimesheetFrequency> getFrequencies() {
        return frequencies;
    }

    /**
     * Only one source is checked: schedules if it has entries, otherwise frequencies, otherwise
     * direct. The match ignores case. Entries with a null display never match.
     */
    public boolean containsDestination(String destination) {
        if (schedules != null && !schedules.isEmpty()) {
            for (TimesheetSchedule schedule : schedules) {
                if (schedule.getDestinationDisplay() != null &&
                        schedule.getDestinationDisplay().equalsIgnoreCase(destination)) {
                    return true;
                }
            }
        } else if (frequencies != null && !frequencies.isEmpty()) {
            for (TimesheetFrequency frequency : frequencies) {
                if (frequency.getDestinationDisplay() != null &&
                        frequency.getDestinationDisplay().equalsIgnoreCase(destination)) {
                    return true;
                }
            }
        } else if (direct != null &&
                direct.getDestinationDisplay() != null &&
                direct.getDestinationDisplay().equalsIgnoreCase(destination)) {
            return true;
        }

        return false;
    }

    @Nullable
    public TimesheetSchedule getScheduleForDestination(String destinationDisplay) {

        // Matching here is exact and case-sensitive, unlike containsDestination. If
        // StringTools.isNotEmpty rejects the argument, the search is skipped and the first
        // schedule is returned. For example, with schedules labelled A then B, asking for "b"
        // returns A by fallback, while asking for "B" returns B. The directions list is never
        // consulted here.
        if (schedules != null && !schedules.isEmpty()) {

            TimesheetSchedule result = null;

            if (StringTools.isNotEmpty(destinationDisplay)) {
                for (TimesheetSchedule schedule : schedules) {
                    if (!TextUtils.isEmpty(schedule.getDestinationDisplay()) &&
                            schedule.getDestinationDisplay().equals(destinationDisplay)) {
                        result = schedule;
                        break;
                    }
                }
            }

            // If we didn't find any schedule at all to match against, we'll just get the first schedule we receive
            if (result == null) {
                result = schedules.get(0);
            }

            return result;
        }

        return null;
    }

    public List<TimesheetSchedule> getDirections() {
        return directions;
    }

    public TimesheetSchedule getScheduleForDirection(ScheduleDirection direction) {
        if (directions != null && !directions.isEmpty()) {

            // A null direction, or one whose string StringTools.isNotEmpty rejects, skips the
            // search and falls straight to the first entry. Only the directions list is searched,
            // never schedules.
            if (direction != null && StringTools.isNotEmpty(direction.getDirection())) {
                for (TimesheetSchedule schedule : directions) {
                    // A non-null direction whose inner string is null simply does not match.
                    if (schedule.getDirection() != null &&
                            direction.getDirection().equals(schedule.getDirection().getDirection())) {
                        return schedule;
                    }
                }
            }

            // If we didn't find any schedule at all to match against, we'll just get the first schedule we receive
            return directions.get(0);
        }

        return null;
    }

    /**
     * Delegates with ignoreRegex false, so matching is the exact, case-sensitive equals branch.
     */
    public TimesheetFrequency getFrequencyForDestination(String s) {
        return getFrequencyForDestination(s, false);
    }

    @Nullable
    public TimesheetFrequency getFrequencyForDestination(String s, boolean ignoreRegex) {

        // Unlike the schedule lookups, an empty search string returns null rather than the first
        // entry, because the TextUtils.isEmpty test guards the whole branch, fallback included.
        if (frequencies != null && !frequencies.isEmpty() && !TextUtils.isEmpty(s)) {

            for (TimesheetFrequency frequency : frequencies) {
                // With ignoreRegex true the comparison is left to StringTools.alike; otherwise it
                // is exact equals. Entries with an empty display never match. For example, with
                // displays X then Y, searching for Z returns X by fallback.
                if (!TextUtils.isEmpty(frequency.getDestinationDisplay()) &&
                        (ignoreRegex
                                ? StringTools.alike(s, frequency.getDestinationDisplay())
                                : s.equals(frequency.getDestinationDisplay()))) {
                    return frequency;
                }
            }

            // If we didn't find any frequency at all to match against, we'll just get the first frequency we receive
            return frequencies.get(0);
        }

        return null;

    }

    public TimesheetDirect getDirect() {
        return direct;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Each list may be null. writeTypedList records a null list, and createTypedArrayList in
        // the constructor returns null for it, so the null checks in the lookup methods still
        // apply after a round trip.
        parcel.writeString(timestamp);
        parcel.writeString(type);
        parcel.writeTypedList(schedules);
        parcel.writeTypedList(directions);
        parcel.writeTypedList(frequencies);
        parcel.writeParcelable(direct, i);
    }

    public TimesheetV2() {
    }

    protected TimesheetV2(Parcel in) {
        timestamp = in.readString();
        type = in.readString();
        schedules = in.createTypedArrayList(TimesheetSchedule.CREATOR);
        directions = in.createTypedArrayList(TimesheetSchedule.CREATOR);
        frequencies = in.createTypedArrayList(TimesheetFrequency.CREATOR);
        direct = in.readParcelable(TimesheetDirect.class.getClassLoader());
    }

    public static final Creator<TimesheetV2> CREATOR = new Creator<TimesheetV2>() {
        @Override
        public TimesheetV2 createFromParcel(Parcel in) {
            return new TimesheetV2(in);
        }

        @Override
        public TimesheetV2[] newArray(int size) {
            return new TimesheetV2[size];
        }
    };
}
