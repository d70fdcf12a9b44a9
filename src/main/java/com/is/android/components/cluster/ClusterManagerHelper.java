/*
 * Wraps a Google Maps ClusterManager wired to a ClusterRenderer. Callers replace the whole item
 * list with updateCluster and change the shared marker icon with setMarkerIcon.
 */
package com.is.android.components.cluster;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.List;

public class ClusterManagerHelper<T extends ClusterItem> {
    private ClusterManager<ClusterItemInterface> clusterManager;
    private ClusterRenderer clusterRenderer;
    private GoogleMap map;

    public ClusterManagerHelper(Context context, GoogleMap map) {
        this.map = map;
        // The renderer is attached right away, so every later cluster() pass uses the custom
        // icons.
        this.clusterManager = new ClusterManager<>(context, this.map);
        this.clusterRenderer = new ClusterRenderer(context, this.map,
                this.clusterManager);
        this.clusterManager.setRenderer(this.clusterRenderer);
    }

    public ClusterManager<ClusterItemInterface> getClusterManager() {
        return this.clusterManager;
    }

    public ClusterManager updateCluster(List<ClusterItemInterface> list) {
        // Clearing before adding makes each call replace the previous list rather than append to
        // it. The camera listener reclusters on every camera move, so groups split or merge as the
        // user zooms, and it replaces any camera-change listener already set on the map.
        this.clusterManager.clearItems();
        this.clusterManager.addItems(list);
        map.setOnCameraChangeListener(cameraPosition -> clusterManager.cluster());
        this.clusterManager.cluster();
        return this.clusterManager;
    }

    public void setMarkerIcon(int icon) {
        this.clusterRenderer.setMarkerIcon(icon);
    }
}
