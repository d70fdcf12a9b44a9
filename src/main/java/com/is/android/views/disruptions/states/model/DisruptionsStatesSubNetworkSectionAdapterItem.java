package com.is.android.views.disruptions.states.model;

/**
 * Header of the sub-network board: how many sub-networks are disturbed out of all of them.
 */
public class DisruptionsStatesSubNetworkSectionAdapterItem implements DisruptionsStatesAdapterInterface {
    /**
     * The disturbed count comes first and the total second. The constructor takes them in that
     * order, so swapped arguments would still compile.
     */
    private int disturbedSubNetworksCount;
    private int totalSubNetworkCount;

    public DisruptionsStatesSubNetworkSectionAdapterItem(int disturbedSubNetworksCount, int totalSubNetworkCount) {
        this.disturbedSubNetworksCount = disturbedSubNetworksCount;
        this.totalSubNetworkCount = totalSubNetworkCount;
    }

    public int getDisturbedSubNetworksCount() {
        return disturbedSubNetworksCount;
    }

    public int getTotalSubNetworkCount() {
        return totalSubNetworkCount;
    }
}
