package com.is.android.domain.aroundme;

import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.is.android.domain.network.location.line.Line;
import com.is.android.domain.network.location.stop.StopArea;
import com.is.android.views.aroundmev3.list.model.AroundMeV3AdapterItem;

import java.util.List;

/**
 * A stop area that also carries the lines returned by the around-me response, exposed through
 * getProximityLines.
 */
public class ProximityStopArea extends StopArea implements Parcelable, AroundMeV3AdapterItem {

    /**
     * True only when the list is present and non-empty.
     */
    public Boolean hasProximityLines() {
        return lines != null && !lines.isEmpty();
    }

    private List<Line> lines;

    public List<Line> getProximityLines() {
        return lines;
    }

    /**
     * Maps the JSON "lines" array into this subclass's own list.
     */
    @Override
    @JsonProperty("lines")
    public void setLines(List<Line> lines) {
        this.lines = lines;
    }

}
