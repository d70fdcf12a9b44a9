/*
 * Wraps a single Disruption as an entry for the disruption-states adapter, with an optional
 * placeholder string.
 */
package com.is.android.views.disruptions.states.model;

import com.is.android.domain.disruptions.Disruption;

public class DisruptionsStatesBusDisruptionAdapterItem implements DisruptionsStatesAdapterInterface {
    private Disruption disruption;
    private String placeholder;

    /**
     * Leaves placeholder null, so getPlaceholder returns null for items built this way.
     */
    public DisruptionsStatesBusDisruptionAdapterItem(Disruption disruption) {
        this.disruption = disruption;
    }

    public DisruptionsStatesBusDisruptionAdapterItem(Disruption disruption, String placeholder) {
        this.disruption = disruption;
        this.placeholder = placeholder;
    }

    public Disruption getDisruption() {
        return disruption;
    }

    public String getPlaceholder() {
        return placeholder;
    }
}
