/*
 * Extends a stop area with its own list of lines, bound from the JSON "lines" property and exposed
 * through getProximityLines. It is parcelled as the stop area's fields followed by that list, and
 * unparcelled in the same order.
 */
package com.is.android.domain.aroundme;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.is.android.domain.network.location.line.Line;
import com.is.android.domain.network.location.stop.StopArea;
import com.is.android.views.aroundmev3.list.model.AroundMeV3AdapterItem;

import java.util.ArrayList;
import java.util.List;

public class ProximityStopArea extends StopArea implements Parcelable, AroundMeV3AdapterItem {

    public static final Parcelable.Creator<ProximityStopArea> CREATOR = new Parcelable.Creator<ProximityStopArea>() {
        @Override
        public ProximityStopArea createFromParcel(Parcel source) {
            return new ProximityStopArea(source);
        }

        @Override
        public ProximityStopArea[] newArray(int size) {
            return new ProximityStopArea[size];
        }
    };

    public ProximityStopArea() { }

    /**
     * Reads this subclass's lines after the StopArea fields read by super, as writeToParcel
     * writes them.
     */
    protected ProximityStopArea(Parcel in) {
        super(in);
        // Starting from an empty list means lines is never null after unparcelling, even when no
        // lines were written.
        this.lines = new ArrayList<>();
        in.readList(lines, Line.class.getClassLoader());
    }

    /**
     * Gives false for both a null list and an empty one.
     */
    public Boolean hasProximityLines() {
        return lines != null && !lines.isEmpty();
    }

    private List<Line> lines;

    public List<Line> getProximityLines() {
        return lines;
    }

    /**
     * Overrides the inherited setter, so the "lines" JSON value is stored in this class's own
     * field, which getProximityLines returns.
     */
    @Override
    @JsonProperty("lines")
    public void setLines(List<Line> lines) {
        this.lines = lines;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields go first, matching the order the parcel constructor reads them back.
        super.writeToParcel(dest, flags);
        dest.writeList(this.lines);
    }

}
