/*
 * Holds the schedule answer for a stop area: the stop areas involved, direct departures, per-line
 * schedules, and a type string that decides which of these applies. getNextDepartures and
 * getSchedulesDisplays walk lines only when type is LINE, and within lines they look only at
 * entries of type DISPLAY. The class also acts as a HomeMapTransitAdapterItem and carries part of
 * its state across an Android Parcel. Switching on a null type or calling equals on it throws
 * NullPointerException. isTypeTimesBoard is the type check here that guards against null.
 */
package com.is.android.domain.schedules.nextdepartures.v3;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.StringDef;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.Expose;
import com.is.android.domain.network.location.line.Line;
import com.is.android.domain.network.location.stop.StopArea;
import com.is.android.domain.schedules.nextdepartures.NextDepartures;
import com.is.android.views.home.publictransit.model.base.HomeMapTransitAdapterItem;
import com.is.android.views.schedules.nextdeparturesv2.model.factory.NextDepartureAdapterItemFactory;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class SchedulesStopArea implements Parcelable, HomeMapTransitAdapterItem {

    /**
     * These are the values for type. The Def annotation accepts all four, while
     * NextDepartureStopAreaType leaves out DISPLAY_DETAILS.
     */
    public static final String DIRECT = "DIRECT";
    public static final String LINE = "LINE";
    public static final String DISPLAY_DETAILS = "DISPLAY_DETAILS";
    public static final String TIMESBOARD = "TIMESBOARD";

    public static final String ERROR_SERVICE_UNAVAILABLE = "SERVICE_UNAVAILABLE";
    public static final String ERROR_NO_SCHEDULE_AVAILABLE = "NO_SCHEDULE_AVAILABLE";
    public static final String ERROR_NO_REAL_TIME_AVAILABLE = "NO_REALTIME_AVAILABLE";
    public static final String ERROR_LINE_NOT_FOUND = "LINE_NOT_FOUND";

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({
        LINE,
            DIRECT,
            TIMESBOARD
    })
    public @interface NextDepartureStopAreaType {
    }

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({
            LINE,
            DIRECT,
            TIMESBOARD,
            DISPLAY_DETAILS
    })
    public @interface Def {}

    @Expose private StopArea stopArea;
    @Expose private StopArea toStopArea;
    @Expose private List<SchedulesDirect> directs;
    @Expose private List<SchedulesLinesDirections> lines;
    /**
     * Named through Jackson's JsonProperty but carries no Gson Expose, unlike the four fields
     * above it.
     */
    @JsonProperty("type")
    private String type;

    /**
     * Kept apart from directs, which holds the direct departures read in. setDepartures is the
     * only place in this class that assigns it.
     */
    private List<SchedulesDirect> departures;
    private String error;

    public String getType() {
        return type;
    }

    /**
     * Def only guides lint. Any string, including null, is stored as given.
     */
    public void setType(@Def String type) {
        this.type = type;
    }

    public List<SchedulesDirect> getDepartures() {
        return departures;
    }

    public void setDepartures(List<SchedulesDirect> departures) {
        this.departures = departures;
    }

    public StopArea getStopArea() {
        return stopArea;
    }

    public StopArea getToStopArea() {
        return toStopArea;
    }

    public List<SchedulesDirect> getDirects() {
        return directs;
    }

    public List<SchedulesLinesDirections> getLines() {
        return lines;
    }

    public boolean isTypeDirect() {
        return type.equals(DIRECT);
    }

    public boolean isTypeLine() {
        return type.equals(LINE);
    }

    /**
     * For type LINE, builds one NextDepartures for each SchedulesDisplays of every line entry
     * whose type is DISPLAY, skipping entries with an empty or other type. For example, with two
     * entries where the first is DISPLAY with 2 displays and the second is TIME, the result holds
     * 2 items. It returns null for any other type and for null or empty lines.
     */
    public List<NextDepartures> getNextDepartures() {
        switch (type) {
            case LINE:
                // Created before the empty check, but returned only when lines has at least one
                // entry. The result can still be empty if no entry has type DISPLAY.
                List<NextDepartures> nextDeparturesList = new ArrayList<>();

                if (lines == null || lines.isEmpty()) return null;

                for (SchedulesLinesDirections schedulesLinesDirections : lines) {
                    String typeLine = schedulesLinesDirections.getType();
                    Line line = schedulesLinesDirections.getLine();

                    if (!TextUtils.isEmpty(typeLine)) {
                        switch (typeLine) {
                            case SchedulesLinesDirections.DISPLAY:
                                List<SchedulesDisplays> schedulesDisplays = schedulesLinesDirections.getDisplays();
                                // Returning here discards items already built from earlier
                                // entries, not just this one.
                                if (schedulesDisplays == null || schedulesDisplays.isEmpty()) return null;

                                for (SchedulesDisplays display : schedulesDisplays) {
                                    // Every item built from this entry shares the same Line
                                    // object.
                                    nextDeparturesList.add(NextDepartureAdapterItemFactory.buildNextDeparture(
                                            this,
                                            line,
                                            display));
                                }
                                // Leaves only the inner switch. The loop continues with the next
                                // entry.
                                break;
                        }
                    }
                }
                return nextDeparturesList;
        }
        // Reached for DIRECT, TIMESBOARD, DISPLAY_DETAILS or any type other than LINE.
        return null;
    }

    /**
     * Returns the displays of the first DISPLAY entry in lines and ignores any later ones. It
     * gives the entry's own list, not a copy. It returns null when type is not LINE, when lines is
     * null or empty, when no entry is DISPLAY, or when that first DISPLAY entry has no displays.
     */
    public List<SchedulesDisplays> getSchedulesDisplays() {
        switch (type) {
            // No break follows this case. Once the loop ends, control leaves the switch and
            // reaches the final return null.
            case LINE:
                if (lines == null || lines.isEmpty()) return null;

                for (SchedulesLinesDirections schedulesLinesDirections : lines) {
                    String typeLine = schedulesLinesDirections.getType();

                    if (!TextUtils.isEmpty(typeLine)) {
                        switch (typeLine) {
                            case SchedulesLinesDirections.DISPLAY:
                                List<SchedulesDisplays> schedulesDisplays = schedulesLinesDirections.getDisplays();
                                if (schedulesDisplays == null || schedulesDisplays.isEmpty()) return null;

                                return schedulesDisplays;
                        }
                    }
                }
        }

        return null;
    }

    /**
     * Tolerates a null list and does not look at type.
     */
    public boolean hasLines() {
        return lines != null && !lines.isEmpty();
    }

    public String getError() {
        return error;
    }

    public SchedulesStopArea() {
    }

    public boolean isTypeTimesBoard() {
        // isEmpty checks for null first, so a missing type gives false instead of throwing.
        return !TextUtils.isEmpty(type) && type.equals(TIMESBOARD);
    }

    /**
     * Only stopArea, toStopArea, directs, lines and type cross the Parcel. departures and error
     * are null afterwards.
     */
    protected SchedulesStopArea(Parcel in) {
        // Reads in the order writeToParcel writes: stopArea, toStopArea, directs, lines, type.
        stopArea = in.readParcelable(StopArea.class.getClassLoader());
        toStopArea = in.readParcelable(StopArea.class.getClassLoader());
        directs = in.createTypedArrayList(SchedulesDirect.CREATOR);
        lines = in.createTypedArrayList(SchedulesLinesDirections.CREATOR);
        type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(stopArea, flags);
        dest.writeParcelable(toStopArea, flags);
        dest.writeTypedList(directs);
        // Each SchedulesLinesDirections writes its own line, lists, error and type. Together with
        // the outer type written next, this lets getNextDepartures work the same after
        // unparceling.
        dest.writeTypedList(lines);
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SchedulesStopArea> CREATOR = new Creator<SchedulesStopArea>() {
        @Override
        public SchedulesStopArea createFromParcel(Parcel in) {
            return new SchedulesStopArea(in);
        }

        @Override
        public SchedulesStopArea[] newArray(int size) {
            return new SchedulesStopArea[size];
        }
    };
}
