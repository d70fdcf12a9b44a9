/*
 * Represents a stop area, a Stop that groups stop points and serves lines, and works out which
 * lines and transport modes it has. Line ids come either from the lineIds list or from the
 * pipe-separated llines string, which getLineIds splits and stores into lineIds. getLinesObject,
 * getModes and the info window text look those ids up in the LineManager from Contents, unless
 * Line objects were set directly. The class also supplies map info window title and text and maps
 * the wheelchair boarding string to an icon resource. It extends Stop's parcel format with its own
 * fields in a fixed order.
 */
package com.is.android.domain.network.location.stop;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.calberio.data.transport.Modes;
import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.domain.aroundme.StopPointInfo;
import com.is.android.domain.network.location.line.Line;
import com.is.android.domain.network.location.line.LineManager;
import com.is.android.tools.Tools;
import com.is.android.views.aroundmev3.map.infowindow.MapInfoWindowInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

public class StopArea extends Stop implements Parcelable, MapInfoWindowInterface {

    public static final Parcelable.Creator<StopArea> CREATOR = new Parcelable.Creator<StopArea>() {
        @Override
        public StopArea createFromParcel(Parcel source) {
            return new StopArea(source);
        }

        @Override
        public StopArea[] newArray(int size) {
            return new StopArea[size];
        }
    };
    /**
     * Initialised to empty lists so addModes and addSPoints can append to an instance built with
     * the no-argument constructor.
     */
    private List<StopPointInfo> spoints = new ArrayList<>();
    private List<String> modes = new ArrayList<>();
    private String llines;
    private List<Line> lines = new ArrayList<>();
    private int haspnrides;
    private int hasbsstations;
    /**
     * Filled from llines by getLineIds and excluded from Jackson processing.
     */
    @JsonIgnore
    private List<String> lineIds = new ArrayList<>();

    public StopArea() { }

    protected StopArea(Parcel in) {
        super(in);
        spoints = new ArrayList<>();
        in.readList(spoints, StopPointInfo.class.getClassLoader());
        this.modes = in.createStringArrayList();
        this.llines = in.readString();
        this.haspnrides = in.readInt();
        this.hasbsstations = in.readInt();
        this.lineIds = in.createStringArrayList();
        this.lines = new ArrayList<>();
        in.readList(lines, Line.class.getClassLoader());
    }

    public void setLlines(String llines) {
        this.llines = llines;
    }

    public void setLines(List<Line> lines) {
        this.lines = lines;
    }

    public void setHaspnrides(int haspnrides) {
        this.haspnrides = haspnrides;
    }

    public void setHasbsstations(int hasbsstations) {
        this.hasbsstations = hasbsstations;
    }

    public boolean hasBikeStations() {
        // The flags are ints and only the value 1 counts as true, so 0, 2 or any other number
        // reads as absent.
        return hasbsstations == 1;
    }

    public boolean hasParkAndRides() {
        return haspnrides == 1;
    }

    public List<StopPointInfo> getStoppoints() {
        return spoints;
    }

    @JsonProperty("stopPoints")
    public void setStopPoints(List<StopPointInfo> spoints) {
        this.spoints = spoints;
    }

    public List<String> getLineIds() {
        // Returns the stored ids when present. Otherwise it splits llines and appends the parts
        // into lineIds, so later calls reuse them. When neither has content, lineIds is returned
        // as it is.
        if (lineIds != null && !lineIds.isEmpty()) {
            return lineIds;
        } else if (llines != null && !llines.isEmpty()) {
            // split takes a regex, so the pipe must be escaped. String.split drops trailing empty
            // parts, so "A|B|" yields [A, B].
            String[] tmpSplit = llines.split("\\|");
            if (tmpSplit.length > 0) {
                Collections.addAll(lineIds, tmpSplit);
            }
        }
        return lineIds;
    }

    public boolean hasLines() {
        return lines != null && !lines.isEmpty();
    }

    /**
     * Prefers Line objects that were set directly. Otherwise it resolves each id from lineIds
     * through the LineManager and skips ids it cannot find, so the result can be shorter than the
     * id list.
     */
    public List<Line> getLinesObject() {
        List<Line> lineList = new ArrayList<>();
        if (hasLines()) return lines;
        // Called for its side effect of filling lineIds from llines, because the loop below reads
        // the field directly.
        getLineIds();

        LineManager lm = Contents.get().getLineManager();
        for (String lineId : lineIds) {
            Line l = lm.getLineById(lineId);
            if (l == null) {
                continue;
            }
            lineList.add(l);
        }
        return lineList;
    }

    public List<String> getRawModes() {
        return modes;
    }

    // Distinct modes of the lines, then of the raw modes, in insertion order
    public List<Modes> getModes() {
        // LinkedHashSet keeps first-seen order while dropping duplicates. For example, lines with
        // modes A, B, A plus raw mode A give [A, B].
        Set<Modes> modes = new LinkedHashSet<>();
        if (hasLines()) {
            for (Line line : lines) {
                modes.add(Modes.Companion.fromEnum(line.getMode()));
            }
        } else {
            getLineIds();
            for (String lineId : lineIds) {
                Line line = Contents.get().getLineManager().getLineById(lineId);
                if (line != null) modes.add(Modes.Companion.fromEnum(line.getMode()));
                else Timber.d("line unknown %s", lineId);
            }
        }
        // Raw modes are appended even when lines were resolved, so a mode known only from the raw
        // list still appears.
        for (String m : this.modes) {
            modes.add(Modes.Companion.fromEnum(m));
        }
        return new ArrayList<>(modes);
    }

    public List<String> getStringModes() {
        return modes;
    }

    public void addModes(List<String> modes) {
        this.modes.addAll(modes);
    }

    /**
     * Copies only id, lat and lon of each info into new StopPointInfo objects, so other fields of
     * the input are not carried over; a null list is ignored.
     */
    public void addSPoints(List<StopPointInfo> infos) {
        if (infos != null) {
            for (StopPointInfo info : infos) {
                StopPointInfo c = new StopPointInfo();
                c.id = info.id;
                c.lat = info.lat;
                c.lon = info.lon;
                spoints.add(c);
            }
        }
    }

    @Override
    public String getInfoWindowTitle() {
        return getName();
    }

    @Override
    public String getInfoWindowText() {
        // Builds the label followed by the short names of the resolved lines, each followed by a
        // space. Unknown ids are skipped, and the final trim removes the trailing space.
        Context c = ISApp.getAppContext();
        StringBuilder tmp = new StringBuilder();
        tmp.append(c.getResources().getString(R.string.lines_available))
                .append(" : ");
        // Read once before the loop, so every line is checked against the same scholar display
        // setting.
        boolean displayScholar = Tools.scholarOption(c);
        for (String lineId : getLineIds()) {
            Line l = Contents.get().getLineManager().getLineById(lineId);
            if (l == null)
                continue;
            // Skip scholar lines when they are not displayed, and train lines
            if ((l.getScholar() == 1 && !displayScholar) || l.getMode().equals(Modes.TRAIN.getMode()))
                continue;
            tmp.append(l.getSname()).append(" ");
        }

        return tmp.toString().trim();
    }

    /**
     * Maps each known wheelchairboarding value to its icon. The value -1 means no icon and covers
     * empty input, NO and any unrecognised value.
     */
    public int getAccessibilityInfoResourceId() {
        if (TextUtils.isEmpty(wheelchairboarding))
            return -1;

        switch (wheelchairboarding) {
            case "YES":
                return R.drawable.ic_route_wheelchair;
            case "WITH_ASSISTANCE":
                return R.drawable.ic_route_wheelchair_assist;
            case "WITH_RESERVATION":
                return R.drawable.ic_route_wheelchair_assist_2;
            case "PARTIAL":
                return R.drawable.ic_route_wheelchair_partial;
            case "NO":
            default:
                return -1;
        }
    }

    /* true when train is the only mode of this stop area
     */
    public boolean isTrainStop() {
        return modes != null && modes.size() == 1 && modes.contains(Modes.TRAIN.getMode());
    }
    @Override
    public String getType() {
        // Returns a fixed type whatever the inherited type field holds, so setType does not change
        // what this returns.
        return "STOPAREA";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes after Stop's fields and in the order the Parcel constructor reads them;
        // reordering either side would misread every field that follows.
        super.writeToParcel(dest, flags);
        dest.writeList(this.spoints);
        dest.writeStringList(this.modes);
        dest.writeString(this.llines);
        dest.writeInt(this.haspnrides);
        dest.writeInt(this.hasbsstations);
        dest.writeStringList(this.lineIds);
        dest.writeList(this.lines);
    }

    public boolean hasMode(String s) {
        return modes != null && modes.contains(s);
    }

    public boolean hasOnlyMode(String m) {
        // Like isTrainStop, this tests only the raw mode strings, not modes derived from lines.
        return modes != null && modes.size() == 1 && modes.contains(m);
    }
}
