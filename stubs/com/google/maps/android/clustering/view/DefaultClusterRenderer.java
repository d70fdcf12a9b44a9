// Stand-in for com.google.maps.android.clustering.view.DefaultClusterRenderer (android-maps-utils 0.6.2 is in the
// build, but its renderer animates through map members the app never calls; this one draws each grouping at once).
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.ui.IconGenerator;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Puts one marker on the map per group big enough to show as a cluster (its icon shows the item
 * count) and one per item otherwise, replacing the previous markers on each change.
 */
public class DefaultClusterRenderer<T extends ClusterItem> implements ClusterRenderer<T>, GoogleMap.OnMarkerClickListener {
    private static final int MIN_CLUSTER_SIZE = 4;

    private final GoogleMap map;
    private final IconGenerator iconGenerator;
    private final Map<Marker, Cluster<T>> clusterMarkers = new HashMap<>();
    private final Map<Marker, T> itemMarkers = new HashMap<>();
    private ClusterManager.OnClusterClickListener<T> onClusterClickListener;
    private ClusterManager.OnClusterItemClickListener<T> onClusterItemClickListener;

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.map = map;
        this.iconGenerator = new IconGenerator(context);
    }

    @Override
    public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
        removeMarkers();
        for (Cluster<T> cluster : clusters) {
            if (shouldRenderAsCluster(cluster)) {
                MarkerOptions options = new MarkerOptions().position(cluster.getPosition())
                        .icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon(String.valueOf(cluster.getSize()))));
                onBeforeClusterRendered(cluster, options);
                clusterMarkers.put(map.addMarker(options), cluster);
            } else {
                for (T item : cluster.getItems()) {
                    MarkerOptions options = new MarkerOptions().position(item.getPosition());
                    onBeforeClusterItemRendered(item, options);
                    itemMarkers.put(map.addMarker(options), item);
                }
            }
        }
    }

    private void removeMarkers() {
        for (Marker marker : clusterMarkers.keySet()) marker.remove();
        for (Marker marker : itemMarkers.keySet()) marker.remove();
        clusterMarkers.clear();
        itemMarkers.clear();
    }

    protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
        return cluster.getSize() >= MIN_CLUSTER_SIZE;
    }

    /** Lets a subclass change the options of an item's marker before it is added. */
    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    /** Lets a subclass change the options of a cluster's marker before it is added. */
    protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Cluster<T> cluster = clusterMarkers.get(marker);
        if (cluster != null) {
            return onClusterClickListener != null && onClusterClickListener.onClusterClick(cluster);
        }
        T item = itemMarkers.get(marker);
        return item != null && onClusterItemClickListener != null && onClusterItemClickListener.onClusterItemClick(item);
    }

    @Override
    public void setOnClusterClickListener(ClusterManager.OnClusterClickListener<T> listener) {
        onClusterClickListener = listener;
    }

    /** No info-window tap reaches the renderer, so there is nothing to pass on. */
    @Override
    public void setOnClusterInfoWindowClickListener(ClusterManager.OnClusterInfoWindowClickListener<T> listener) {
    }

    @Override
    public void setOnClusterItemClickListener(ClusterManager.OnClusterItemClickListener<T> listener) {
        onClusterItemClickListener = listener;
    }

    /** As above, for an item's info window. */
    @Override
    public void setOnClusterItemInfoWindowClickListener(ClusterManager.OnClusterItemInfoWindowClickListener<T> listener) {
    }

    /** Markers are placed at once, so there is no animation to turn on or off. */
    @Override
    public void setAnimation(boolean animate) {
    }

    @Override
    public void onAdd() {
    }

    /** Taking the renderer off its manager takes its markers off the map. */
    @Override
    public void onRemove() {
        removeMarkers();
    }
}
