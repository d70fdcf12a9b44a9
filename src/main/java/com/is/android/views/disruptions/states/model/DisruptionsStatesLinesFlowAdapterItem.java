/*
 * Holds the line and disruption pairs of one mode section, together with the time filter that was
 * on when the rows were built. Both values are set once in the constructor and are only read
 * afterwards.
 */
package com.is.android.views.disruptions.states.model;

import java.util.List;

/**
 * The line badges of one mode, each paired with its most important disruption (or none).
 */
public class DisruptionsStatesLinesFlowAdapterItem implements DisruptionsStatesAdapterInterface {
    private List<DisruptionsStatesLineDisruption> disruptionsStatesLineDisruptions;
    /**
     * True when built for current disruptions, false for future ones, copied from the filter when
     * the factory ran.
     */
    private boolean timeFilterCurrent;

    public DisruptionsStatesLinesFlowAdapterItem(List<DisruptionsStatesLineDisruption> disruptionsStatesLineDisruptions, boolean timeFilterCurrent) {
        this.disruptionsStatesLineDisruptions = disruptionsStatesLineDisruptions;
        this.timeFilterCurrent = timeFilterCurrent;
    }

    public List<DisruptionsStatesLineDisruption> getDisruptionsStatesLineDisruptions() {
        return disruptionsStatesLineDisruptions;
    }

    public boolean isTimeFilterCurrent() {
        return timeFilterCurrent;
    }
}
