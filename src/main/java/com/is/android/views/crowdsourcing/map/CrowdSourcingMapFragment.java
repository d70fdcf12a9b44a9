/*
 * Lets the user pick a location by moving the map camera around a reference point, within a circle
 * of limitDistance metres. Given a stop overlay, its first item sets the point, and showOverlay
 * draws the circle, a faded hidden copy of the stop pin at its start and the stop marker that then
 * follows the camera target. Camera moves recolour the circle, drag that marker along and reveal
 * the faded copy once it has moved. When the camera settles, a target beyond the limit zooms back
 * to the point; otherwise the target and its truncated distance go to the ImproveLocationCallback.
 */
package com.is.android.views.crowdsourcing.map;

import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.SphericalUtil;
import com.calberio.data.transport.Modes;
import com.is.android.R;
import com.is.android.components.overlay.StopPointOverlay;
import com.is.android.domain.aroundme.Proximity;
import com.is.android.domain.network.location.stop.StopPoint;
import com.is.android.sharedextensions.ConvertersKt;
import com.is.android.tools.MapTools;
import com.is.android.views.base.fragments.GenericMapFragment;

import java.util.Map;

public class CrowdSourcingMapFragment extends GenericMapFragment<StopPoint> implements GenericMapFragment.OnGenericMapActions {

    private int limitDistance;
    private int circleColor;
    /**
     * Looked up by stop item id; after showOverlay it holds only the markers added for
     * stopOverlay, so the camera-move lookup finds the moving stop marker, not the faded copy.
     */
    private Map<String, Marker> markerMap;
    private ImproveLocationCallback callback;
    /**
     * Centre of the limit circle and origin of every distance reported; all circle and distance
     * code is skipped or fails without it, so it must be set before the map settles.
     */
    private LatLng point;
    private StopPointOverlay stopOverlay;
    StopPointOverlay initialPositionOverlay;
    /**
     * Faded copy of the stop pin left at the starting position; it stays hidden until the moving
     * marker leaves that spot.
     */
    Marker initialPosition;
    /**
     * Wraps the drawn circle; it is null before the first draw, after map.clear() and after a
     * failed redraw, which makes drawLimitCircle create a new one.
     */
    private MapTools.IsochronCircleMarkerWrapper distanceMarker;

    public static CrowdSourcingMapFragment newInstance(MapViewCreatedListener callback, boolean liteModeEnabled) {
        CrowdSourcingMapFragment fragment = new CrowdSourcingMapFragment();
        fragment.setCallback(callback);
        fragment.setLiteMode(liteModeEnabled);
        return fragment;
    }

    public static CrowdSourcingMapFragment newInstance(MapViewCreatedListener callback, boolean liteModeEnabled, LatLng point) {
        CrowdSourcingMapFragment fragment = new CrowdSourcingMapFragment();
        fragment.setCallback(callback);
        fragment.setLiteMode(liteModeEnabled);
        fragment.setPoint(point);
        return fragment;
    }

    /**
     * Also sets the point from the overlay's first item, so the overlay must be non-empty.
     */
    public static CrowdSourcingMapFragment newInstance(MapViewCreatedListener callback, boolean liteModeEnabled, StopPointOverlay stopPointOverlay) {
        CrowdSourcingMapFragment fragment = new CrowdSourcingMapFragment();
        fragment.setCallback(callback);
        fragment.setLiteMode(liteModeEnabled);
        fragment.setStopOverlay(stopPointOverlay);
        return fragment;
    }

    /**
     * Takes the point from item 0, so an empty overlay fails here; if the map already exists it
     * redraws at once, otherwise onMapReady draws it.
     */
    public void setStopOverlay(StopPointOverlay stopOverlay) {
        this.stopOverlay = stopOverlay;
        setPoint(this.stopOverlay.getItem(0).getPosition());
        if (getMapView() != null) showOverlay();
    }

    public void setImproveLocationCallback(ImproveLocationCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read before super so both values are set before map callbacks use them in
        // drawLimitCircle.
        limitDistance = getResources().getInteger(R.integer.crowdsourcing_map_stop_point_circle_radius);
        circleColor = getResources().getColor(R.color.map_circle_color_light);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);

        hideActionsContainer();

        googleMap.setOnCameraMoveListener(() -> {

            // Only the circle's colour depends on the target; it stays centred on point.
            drawLimitCircle(googleMap.getCameraPosition().target);

            if(stopOverlay != null && stopOverlay.size() >0) {
                Marker initialMarker = markerMap.get(stopOverlay.getItemIdByIndex(0));
                initialMarker.setPosition(googleMap.getCameraPosition().target);

                if(!initialPosition.isVisible()) {
                    Location nextLocation = new Location("DEFAULT");
                    nextLocation.setLatitude(initialPosition.getPosition().latitude);
                    nextLocation.setLongitude(initialPosition.getPosition().longitude);

                    Location newLocation = new Location("DEFAULT");
                    newLocation.setLatitude(initialMarker.getPosition().latitude);
                    newLocation.setLongitude(initialMarker.getPosition().longitude);

                    // distanceTo is in metres, so the faded copy appears once the marker is more
                    // than 0.1 m from its start, and stays visible afterwards.
                    if(nextLocation.distanceTo(newLocation) > 0.1) initialPosition.setVisible(true);
                }
            }
        });

        googleMap.setOnCameraIdleListener(() -> {
            boolean outOfBounds = false;
            if (point != null) {
                drawLimitCircle(googleMap.getCameraPosition().target);
                // Example: with limitDistance 200, a target 250 m away snaps the camera back and
                // no callback fires; at 150.7 m the callback receives 150, as the cast truncates.
                outOfBounds = SphericalUtil.computeDistanceBetween(point, googleMap.getCameraPosition().target) > limitDistance;
                if (outOfBounds) {
                    MapTools.zoomToPosition(point, getMapView(), true, limitDistance);
                }
            }

            if (!outOfBounds && callback != null && point != null) {
                int distance = (int) SphericalUtil.computeDistanceBetween(point, googleMap.getCameraPosition().target);
                callback.onLocationSelected(googleMap.getCameraPosition().target, distance);
            }
        });

        showOverlay();
    }

    @Override
    protected SupportMapFragment createSupportMapFragment(GoogleMapOptions options) {
        SupportMapFragment mapFragment = SupportMapFragment.newInstance(options);
        // Registers this fragment so onMapReady, and the listeners it installs, run once the map
        // loads.
        mapFragment.getMapAsync(this);
        return mapFragment;
    }

    private void showOverlay() {
        if (!isAdded()) return;
        if (stopOverlay != null && stopOverlay.size() > 0) {
            // clear() also erases the drawn circle, so the wrapper is dropped and
            // drawLimitCircle(point) builds a new one.
            getMapView().clear();
            distanceMarker = null;

            drawLimitCircle(point);

            initialPositionOverlay = new StopPointOverlay(getContext());
            // The faded copy uses the bus-mode around-me pin whatever the stop's own mode.
            Integer defaultIcon = Proximity.getLineStopPointAroundPin(Modes.Companion.fromEnum(Modes.BUS.getMode()));

            if(defaultIcon != null && getContext() != null) {
                initialPositionOverlay.addItem(stopOverlay.getItem(0),
                        ConvertersKt.bitmapFromVectorDrawable(getContext(), defaultIcon));
                markerMap = MapTools.addMarkers(initialPositionOverlay, getMapView());
                // Z-index 98 keeps the faded copy under the moving marker at 99, so the moving one
                // stays on top where both overlap.
                markerMap.get(initialPositionOverlay.getItemIdByIndex(0)).setZIndex(98);
                markerMap.get(initialPositionOverlay.getItemIdByIndex(0)).setAlpha(0.6f);
                initialPosition = markerMap.get(initialPositionOverlay.getItemIdByIndex(0));
                initialPosition.setVisible(false);
                // Replaces markerMap, so from here it maps only the stopOverlay markers.
                markerMap = MapTools.addMarkers(stopOverlay, getMapView());
                markerMap.get(stopOverlay.getItemIdByIndex(0)).setZIndex(99);
            }
        }
        centerOnOverlayBounds();
    }

    private void centerOnOverlayBounds() {
        if (stopOverlay != null && stopOverlay.size() > 0) {
            // The overlay's bounds centre wins over point when both exist.
            MapTools.zoomToPosition(stopOverlay.getBounds().getCenter(), getMapView(), false, limitDistance);
        } else if (point != null) {
            MapTools.zoomToPosition(point, getMapView(), false, limitDistance);
        }
    }

    private void drawLimitCircle(LatLng center) {

        if (distanceMarker != null) {
            try {
                // Strict comparison: with limitDistance 200, 199 m keeps circleColor while exactly
                // 200 m turns the circle red.
                int distanceMarkerColor = SphericalUtil.computeDistanceBetween(point, center) < limitDistance ? circleColor : Color.RED;
                distanceMarker.redraw(point, distanceMarkerColor);
            } catch (IllegalArgumentException error) {
                // On IllegalArgumentException the circle is removed and the field cleared, so the
                // next camera event draws a fresh one.
                distanceMarker.remove();
                distanceMarker = null;
            }
        } else {
            distanceMarker = MapTools.drawCircleAroundCurrentPosition(getMapView(), point, getResources().getDimensionPixelSize(R.dimen.map_circle_width), limitDistance, circleColor, R.drawable.ic_crowdsourcing_distance, true);
        }
    }

    public void setPoint(LatLng point) {
        this.point = point;
    }

    @Override
    public void onCenterActionClick() {
        if (!isAdded()) return;
        centerOnOverlayBounds();
    }

    /**
     * distance is in whole metres from point to the chosen position, truncated and only sent while
     * inside the limit.
     */
    public interface ImproveLocationCallback {
        void onLocationSelected(LatLng latLng, int distance);
    }
}
