/*
 * Holds a line, its list of disruptions and two flags for one favourite line. Through
 * HomeMapTransitAdapterItem it serves as an entry both in the disruption-states list and in the
 * home transit adapter. Unlike the other items it is mutable, so a refresh can update it in place.
 */
package com.is.android.views.disruptions.states.model;

import com.is.android.domain.disruptions.LinesDisruption;
import com.is.android.domain.network.location.line.Line;
import com.is.android.views.home.publictransit.model.base.HomeMapTransitAdapterItem;

import java.util.List;

public class DisruptionsStatesFavLineDisruptionsAdapterItem implements DisruptionsStatesAdapterInterface, HomeMapTransitAdapterItem {
    private Line line;
    private List<LinesDisruption> disruptions;
    private boolean timeFilterCurrent;
    private boolean refreshingDisruptions;

    public DisruptionsStatesFavLineDisruptionsAdapterItem(Line line, List<LinesDisruption> disruptions, boolean timeFilterCurrent, boolean refreshingDisruptions) {
        this.line = line;
        this.disruptions = disruptions;
        this.timeFilterCurrent = timeFilterCurrent;
        this.refreshingDisruptions = refreshingDisruptions;
    }

    /**
     * The filter flag and the list are replaced together, so the flag always matches the list it
     * arrived with.
     */
    public void setDisruptions(boolean timeFilterCurrent, List<LinesDisruption> disruptions) {
        this.timeFilterCurrent = timeFilterCurrent;
        this.disruptions = disruptions;
    }

    /**
     * Changes only the refresh flag; the disruptions and the filter flag keep their values.
     */
    public void setRefreshingDisruptions(boolean refreshingDisruptions) {
        this.refreshingDisruptions = refreshingDisruptions;
    }

    public Line getLine() {
        return line;
    }

    public List<LinesDisruption> getDisruptions() {
        return disruptions;
    }

    public boolean isRefreshingDisruptions() {
        return refreshingDisruptions;
    }

    public boolean isTimeFilterCurrent() {
        return timeFilterCurrent;
    }
}
