/*
 * Holds a network's id, display name and drawable resource id, which the list delegate reads to
 * label, picture and mark rows as checked.
 */
package com.is.android.views.settings.networks.list.model;

public class NetworkDrawing {
    String name;
    int resImageId;

    private int networkId;

    public NetworkDrawing(int networkId, String name, int resImageId) {
        this.name = name;
        this.resImageId = resImageId;
        this.networkId = networkId;
    }

    public String getName() {
        return name;
    }

    public int getResImageId() {
        return resImageId;
    }

    public int getNetworkId() {
        return networkId;
    }
}
