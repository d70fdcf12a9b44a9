/*
 * Wraps one sub-network entry, as chosen by getSubNetworksWithDisruption, so it can sit in the
 * board's list beside the other row types. It is set once in the constructor and only read
 * afterwards.
 */
package com.is.android.views.disruptions.states.model;

import com.is.android.domain.disruptions.SubNetworkTimeSortedLinesDisruptionsRaw;

/**
 * One sub-network row of the sub-network board.
 */
public class DisruptionsStatesSubNetworkDisruptionAdapterItem implements DisruptionsStatesAdapterInterface {
    private SubNetworkTimeSortedLinesDisruptionsRaw subNetworkTimeSortedLinesDisruptionsRaw;

    public DisruptionsStatesSubNetworkDisruptionAdapterItem(SubNetworkTimeSortedLinesDisruptionsRaw subNetworkTimeSortedLinesDisruptionsRaw) {
        this.subNetworkTimeSortedLinesDisruptionsRaw = subNetworkTimeSortedLinesDisruptionsRaw;
    }

    public SubNetworkTimeSortedLinesDisruptionsRaw getSubNetworkTimeSortedLinesDisruptionsRaw() {
        return subNetworkTimeSortedLinesDisruptionsRaw;
    }
}
