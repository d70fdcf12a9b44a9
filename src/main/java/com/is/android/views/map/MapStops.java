/*
 * Shows stop points as markers on a map fragment, optionally with a walking path, and keeps the
 * camera framed on them. Factories and setters store the overlay, path or bare points, and
 * showOverlay draws them once a map exists. It is called from onMapReady, from the view-created
 * callback and from the setters when a map view is already present. The selected stop's marker
 * gets a looping bounce driven by a Handler and a self-reposting Runnable, which onDetach cancels.
 * centerOnOverlayBounds picks the framing and is reused by the center action button.
 */
package com.is.android.views.map;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.is.android.components.overlay.StopPointOverlay;
import com.is.android.components.view.ParcelableArrayListLatLng;
import com.is.android.domain.network.location.stop.StopPoint;
import com.is.android.tools.MapTools;
import com.is.android.views.base.fragments.GenericMapFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MapStops extends GenericMapFragment<StopPoint> implements GenericMapFragment.OnGenericMapActions {

    /**
     * Used only for centering, and only when there is no path and no non-empty overlay; these
     * points are never drawn as markers.
     */
    private List<LatLng> points;
    private StopPointOverlay stopOverlay;
    private ParcelableArrayListLatLng pathListLatLng;
    /**
     * Created by the first animation, so it stays null until a selected marker has been animated.
     */
    private Handler handler;
    /**
     * The animation frame currently posted, or null when no animation is running.
     */
    private Runnable runnable;

    public static MapStops newInstance(MapViewCreatedListener callback, boolean isLiteMode) {
        MapStops fragment = new MapStops();
        fragment.setCallback(callback);
        fragment.setLiteMode(isLiteMode);
        return fragment;
    }

    public static MapStops newInstance(MapViewCreatedListener callback, boolean isLiteMode, List<LatLng> points) {
        MapStops fragment = new MapStops();
        fragment.setCallback(callback);
        fragment.setLiteMode(isLiteMode);
        fragment.setPoints(points);
        return fragment;
    }

    /**
     * The overlay must be non-null, since its bounds are read at once; the map starts at zoom 15
     * on those bounds.
     */
    public static MapStops newInstance(MapViewCreatedListener callback, boolean isLiteMode, StopPointOverlay stopOverlay) {
        MapStops fragment = new MapStops();
        fragment.setCallback(callback);
        fragment.setLiteMode(isLiteMode);
        fragment.setStopOverlay(stopOverlay);
        fragment.setZoom(15);
        fragment.setInitBounds(stopOverlay.getBounds());
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The callback set here runs showOverlay, so markers stored before the map view existed
        // are drawn as soon as it is created.
        this.setCallback(mapView -> showOverlay());
        return view;
    }

    /**
     * Without a map view the overlay is only stored, and onMapReady or the view-created callback
     * draws it later.
     */
    public void setStopOverlay(StopPointOverlay stopOverlay) {
        this.stopOverlay = stopOverlay;
        if(getMapView() != null) {
            showOverlay();
        }
    }

    public void setStopOverlayAndPath(StopPointOverlay stopOverlay, ParcelableArrayListLatLng path) {
        this.stopOverlay = stopOverlay;
        this.pathListLatLng = path;
        if(getMapView() != null) {
            showOverlay();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);
        setOnActionsListener(this);
        showActionsContainer();
        showOverlay();
    }

    private void showOverlay() {
        // Skips drawing when the fragment is not attached, because centering reads resources.
        if(!isAdded()) return;

        if (stopOverlay != null && stopOverlay.size() > 0) {
            // addMarkers returns the markers keyed by item id, so the selected index is turned
            // into an id with getItemIdByIndex to find its marker; a negative index means nothing
            // is selected.
            Map<?, Marker> markerIdableMap = MapTools.addMarkers(stopOverlay, getMapView());
            if (stopOverlay.getIndexMarkerSelected() >= 0) {
                animMarkerSelected(markerIdableMap.get(stopOverlay.getItemIdByIndex(stopOverlay.getIndexMarkerSelected())));
            }
        }


        centerOnOverlayBounds();
    }

    /**
     * Cancels the pending frame and clears the map only when an animation was started; with none,
     * handler may still be null and is not touched.
     */
    private void removeCallbacks() {
        if (runnable != null) {
            handler.removeCallbacks(runnable);
            runnable = null;
            getMapView().clear();
        }
    }

    /**
     * Animate marker selected after click.
     */
    private void animMarkerSelected(final Marker marker) {
        if (handler == null) {
            handler = new Handler();
        }
        // Each call restarts timing from now; t = elapsed / 600, so a frame 300 ms in has t = 0.5.
        final long start = SystemClock.uptimeMillis();
        final Interpolator interpolator = new AccelerateDecelerateInterpolator();
        final float durationMs = 600;

        // Drops any frame already queued so only one animation loop runs at a time.
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }

        runnable = new Runnable() {
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = elapsed / durationMs;
                float v = interpolator.getInterpolation(t);
                float maxScale = 0.2f;

                float interpolatedValue = Math.max(v, 0);

                // The anchor's y is 1 + 0.2 × v, so v = 0.5 gives 1.1; values above 1 put the
                // anchor point below the icon, drawing the icon lifted off its position.
                float offSetApply = 1 + maxScale * interpolatedValue;

                marker.setAnchor(0.5f, offSetApply);
                // Frames repost about every 16 ms while v is above 0; when v is 0 the method calls
                // itself again, which resets start and loops the bounce.
                if (interpolatedValue > 0.0) {
                    handler.postDelayed(this, 16);
                } else {
                    animMarkerSelected(marker);
                }
            }
        };
        handler.post(runnable);
    }

    private void centerOnOverlayBounds() {
        // Padding is 10% of screen width, e.g. 108 px on a 1080 px wide display.
        int padding = (int) (getResources().getDisplayMetrics().widthPixels * 0.1);

        // With a path, center on the stops and the path together; otherwise on the stops, or on the given points.
        List<LatLng> points = new ArrayList<>();
        if (pathListLatLng == null || pathListLatLng.isEmpty()) {
            if (stopOverlay != null && stopOverlay.size() > 0) {
                MapTools.centerMap(stopOverlay.getAllDataPosition(), getMapView(), false, padding);
                // After fitting the stops, a zoom above 15, as with one stop or stops very close
                // together, is replaced by zoomToPosition on the bounds center.
                if (getMapView().getCameraPosition().zoom > 15) {
                    MapTools.zoomToPosition(stopOverlay.getBounds().getCenter(), getMapView(), false);
                }
            } else if (this.points != null && !this.points.isEmpty()) {
                // Bare points are not fitted; the camera goes to the center of their bounds at
                // zoom 15.
                goToLatLngPosition(MapTools.getBounds(this.points).getCenter(), 15);
            }
        } else {
            if (stopOverlay != null && stopOverlay.size() > 0) {
                points.addAll(stopOverlay.getAllDataPosition());
            }
            // Path points are added after the stops so the fitted area covers both.
            points.addAll(pathListLatLng);
            MapTools.centerMap(points, getMapView(), true, padding);
        }
    }


    public void setPoints(List<LatLng> points) {
        this.points = points;
    }

    @Override
    public void onCenterActionClick() {
        if (!isAdded()) return;
        centerOnOverlayBounds();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the marker animation so no further frames touch the map after detach.
        removeCallbacks();
    }
}
