/*
 * Shows a list of places as clustered markers and frames the camera on their positions.
 * setClusterManagerHelper must be called once the fragment is attached and the map exists; it
 * creates the cluster helper and registers the center-button listener. display then clears the
 * map, keeps the usable positions for centering and hands the places to the helper, while
 * clearCluster empties both the map and the cluster items.
 */
package com.is.android.views.map;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.is.android.R;
import com.is.android.components.cluster.ClusterManagerHelper;
import com.is.android.domain.network.location.Place;
import com.is.android.helper.Constants;
import com.is.android.tools.MapTools;
import com.is.android.views.base.fragments.GenericMapFragment;

import java.util.ArrayList;
import java.util.List;

public class MoveMap extends GenericMapFragment implements GenericMapFragment.OnGenericMapActions {


    private ClusterManagerHelper clusterManagerHelper;
    /**
     * Positions from the last display call, reused when the center button is pressed.
     */
    private List<LatLng> allPoints;

    public static MoveMap newInstance(MapViewCreatedListener callback, boolean isLiteMode) {
        MoveMap fragment = new MoveMap();
        fragment.setCallback(callback);
        fragment.setLiteMode(isLiteMode);
        return fragment;
    }

    public static MoveMap newInstance(Context context, MapViewCreatedListener callback, boolean isLiteMode) {
        MoveMap fragment = new MoveMap();
        fragment.setCallback(callback);
        fragment.setLiteMode(isLiteMode);
        return fragment;
    }

    /**
     * Does nothing when not attached; until it runs, display still centers the map but shows no
     * clusters, and the center button is not wired.
     */
    public void setClusterManagerHelper() {
        if (isAdded()) {
            clusterManagerHelper = new ClusterManagerHelper<>(getActivity(), getMapView());
            setOnActionsListener(this);
        }
    }

    /**
     * Center map on points and then display the clusters.
     */
    public <T extends Place> void display(List<T> elements, int draweableResId) {
        if (getMapView() == null) {
            return;
        }
        // Remove existing items
        getMapView().clear();

        allPoints = getLatLngs(elements);
        // Center the map
        centerMap();

        // Set the clusters
        setCluster(elements, draweableResId);
    }

    private void centerMap() {
        // Make sure that there is at least 1 position to center on
        if (allPoints != null && !allPoints.isEmpty() && getMapView() != null && getActivity() != null) {
            // Centering is skipped when there are no positions, no map or no activity; padding
            // comes from a dimension resource.
            int padding = getActivity().getResources().getDimensionPixelSize(R.dimen.default_padding_level);
            MapTools.centerMap(allPoints, getMapView(), false, padding);
        }
    }

    private void setCluster( List<? extends Place> elements, int draweableResId) {
        if(clusterManagerHelper != null ) {
            clusterManagerHelper.setMarkerIcon(draweableResId);
            clusterManagerHelper.updateCluster(elements);
        }
    }

    /**
     * Extract latLng from the Place and ignore places without position.
     */
    private List<LatLng> getLatLngs(List<? extends Place> elements) {
        List<LatLng> points = new ArrayList<>();

        if (elements != null) {
            for (Place element : elements) {
                // A place is kept only when both latitude and longitude differ from 0 by more than
                // EPSILON, so (0.0, 2.35) is dropped as well as (0, 0). Dropped places still reach
                // the cluster helper, which gets the full list.
                if (Math.abs(element.getLat() - 0)>Constants.EPSILON
                        && Math.abs(element.getLon() - 0 ) > Constants.EPSILON) {
                    points.add(element.getPosition());
                }
            }
        }

        return points;
    }

    /**
     * Clears both the map's drawn markers and the helper's items, so a later display starts from
     * nothing.
     */
    public void clearCluster() {
        if (getMapView() != null) {
            getMapView().clear();
        }
        if (clusterManagerHelper != null) {
            clusterManagerHelper.getClusterManager().clearItems();
        }
    }

    @Override
    public void onCenterActionClick() {
        centerMap();
    }

}
