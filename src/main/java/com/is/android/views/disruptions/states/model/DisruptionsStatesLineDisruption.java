/*
 * Pairs one Line with one Disruption, both set at construction and never changed afterwards, so
 * the getters return exactly the values passed in.
 */
package com.is.android.views.disruptions.states.model;

import com.is.android.domain.disruptions.Disruption;
import com.is.android.domain.network.location.line.Line;

public class DisruptionsStatesLineDisruption {

    private Line line;
    private Disruption disruption;

    public DisruptionsStatesLineDisruption(Line line, Disruption disruption) {
        this.line = line;
        this.disruption = disruption;
    }

    public Line getLine() {
        return line;
    }

    public Disruption getDisruption() {
        return disruption;
    }
}
