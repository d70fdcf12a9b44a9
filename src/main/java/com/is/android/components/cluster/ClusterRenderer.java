/*
 * Draws clustered map markers. Single items take their icon, title and snippet from
 * ClusterItemInterface, while groups of more than three are drawn as one bitmap built from an
 * IconCounterLayout showing a shared icon plus the group size. initViews, run from the
 * constructor, creates the icon generators and views that setMarkerIcon and
 * onBeforeClusterRendered later change, so those views are shared by every cluster drawn.
 */
package com.is.android.components.cluster;

import android.content.Context;
import android.widget.ImageView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;

import timber.log.Timber;

public class ClusterRenderer extends DefaultClusterRenderer
        implements ClusterManager.OnClusterClickListener,
        ClusterManager.OnClusterInfoWindowClickListener {

    private IconCounterLayout iconCounterLayout;
    private IconGenerator clusterIconGenerator;
    private IconGenerator iconGenerator;
    private ImageView markerIconImageView;
    private Context context;

    public ClusterRenderer(Context context, GoogleMap map,
                           ClusterManager clusterManager) {
        super(context, map, clusterManager);
        this.context = context;
        initViews();
    }

    protected void initViews() {
        this.iconGenerator = new IconGenerator(this.context.getApplicationContext());
        this.iconCounterLayout = new IconCounterLayout(this.context);
        this.clusterIconGenerator = new IconGenerator(this.context.getApplicationContext());
        this.clusterIconGenerator.setContentView(this.iconCounterLayout);
        // A null background leaves only the counter layout in the generated bitmap, without the
        // generator's default bubble.
        this.clusterIconGenerator.setBackground(null);
        this.markerIconImageView = new ImageView(this.context.getApplicationContext());
        this.iconGenerator.setContentView(this.markerIconImageView);
    }

    protected void setMarkerIcon(int id) {
        // Updates both the single-marker image view and the cluster layout icon, so items and
        // groups show the same icon.
        this.markerIconImageView.setImageResource(id);
        this.iconCounterLayout.setIcon(id);
    }

    @Override
    protected void onBeforeClusterItemRendered(ClusterItem item,
                                               MarkerOptions markerOptions) {
        // Items that do not implement ClusterItemInterface keep whatever options the marker
        // already has.
        if (item instanceof ClusterItemInterface) {
            ClusterItemInterface cii = (ClusterItemInterface) item;
            markerOptions.icon(cii.getMarkerIcon());
            markerOptions.snippet(cii.getMarkerSnippet());
            markerOptions.title(cii.getMarkerTitle());
        }
    }

    @Override
    protected void onBeforeClusterRendered(Cluster cluster,
                                           MarkerOptions markerOptions) {
        int nbMarkers = cluster.getSize();
        // The shared layout is changed first and then captured by makeIcon, so the size must be
        // set before the call. For a cluster of 7, the counter reads 7 in the resulting bitmap.
        if (shouldRenderAsCluster(cluster)) {
            this.iconCounterLayout.setClusterSize(nbMarkers);
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(this.clusterIconGenerator.makeIcon()));
        }
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster cluster) {
        // A group of 4 or more is drawn as one cluster marker, while 3 or fewer are drawn as
        // separate markers.
        return cluster.getSize() > 3;
    }

    @Override
    public boolean onClusterClick(Cluster cluster) {
        Timber.i("onClusterClick");
        // Returning false leaves the click unconsumed, so the map's default handling still runs.
        return false;
    }

    @Override
    public void onClusterInfoWindowClick(Cluster cluster) {
        Timber.i("onClusterInfoWindowClick");
    }
}
