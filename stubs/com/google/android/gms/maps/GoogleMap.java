// Stand-in for com.google.android.gms.maps.GoogleMap (Google Play services maps, not in the build).
package com.google.android.gms.maps;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A map that draws nothing: it keeps its markers, polylines, circles, camera, settings and
 * listeners in memory and answers from them. Camera moves take effect at once; the camera
 * listeners and the loaded callback are told on the main thread's next turn, as a renderer would.
 * Taps come only from a caller of {@link #clickMarker}, {@link #clickMap} or {@link #longClickMap}.
 */
public final class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    private final View view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final UiSettings uiSettings;
    private int nextId;
    private CameraPosition camera;
    private int mapType;
    private boolean myLocationEnabled;
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;
    private Marker infoWindowMarker;
    private View infoWindowView;

    private OnMapLoadedCallback onMapLoadedCallback;
    private OnMapClickListener onMapClickListener;
    private OnMapLongClickListener onMapLongClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnCameraMoveStartedListener onCameraMoveStartedListener;
    private OnCameraMoveListener onCameraMoveListener;
    private OnCameraIdleListener onCameraIdleListener;
    private OnCameraChangeListener onCameraChangeListener;
    private InfoWindowAdapter infoWindowAdapter;

    GoogleMap(View view, GoogleMapOptions options) {
        this.view = view;
        CameraPosition start = options != null ? options.getCamera() : null;
        this.camera = start != null ? start : CameraPosition.fromLatLngZoom(new LatLng(0, 0), MIN_ZOOM);
        this.mapType = options != null ? options.getMapType() : MAP_TYPE_NORMAL;
        this.uiSettings = new UiSettings(options);
    }

    // ----- shapes

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, "m" + nextId++, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, "pl" + nextId++, options);
        polylines.add(polyline);
        return polyline;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(this, "ci" + nextId++, options);
        circles.add(circle);
        return circle;
    }

    /** Removes every marker, polyline and circle. */
    public void clear() {
        showInfoWindow(null);
        markers.clear();
        polylines.clear();
        circles.clear();
    }

    /** Called by Marker, Polyline and Circle remove(). */
    public void removeShape(Object shape) {
        if (shape == infoWindowMarker) showInfoWindow(null);
        markers.remove(shape);
        polylines.remove(shape);
        circles.remove(shape);
    }

    /** The markers on the map, oldest first (not in the Google API: the stand-in's read-back). */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    /** The polylines on the map, oldest first (stand-in read-back). */
    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(new ArrayList<>(polylines));
    }

    /** The circles on the map, oldest first (stand-in read-back). */
    public List<Circle> getCircles() {
        return Collections.unmodifiableList(new ArrayList<>(circles));
    }

    // ----- info window

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    /** Called by Marker: opens the marker's info window (null closes it), built by the InfoWindowAdapter if any. */
    public void showInfoWindow(Marker marker) {
        infoWindowMarker = marker;
        infoWindowView = null;
        if (marker != null && infoWindowAdapter != null) {
            infoWindowView = infoWindowAdapter.getInfoWindow(marker);
            if (infoWindowView == null) infoWindowView = infoWindowAdapter.getInfoContents(marker);
        }
    }

    /** The marker whose info window is open, or null. */
    public Marker getInfoWindowMarker() {
        return infoWindowMarker;
    }

    /** The view the InfoWindowAdapter gave for the open info window, or null (stand-in read-back). */
    public View getInfoWindowView() {
        return infoWindowView;
    }

    // ----- camera

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        applyCamera(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
    }

    public void animateCamera(CameraUpdate update) {
        // The real map moves the camera over time, calling the move listener several times and
        // reporting in-between positions; here the camera lands at once and each listener runs
        // once.
        applyCamera(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
    }

    /** Camera moves end at once, so there is never an animation left to stop. */
    public void stopAnimation() {
    }

    private void applyCamera(CameraUpdate update, final int reason) {
        CameraPosition next = update.applyTo(this);
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
        camera = new CameraPosition(next.target, zoom, next.tilt, next.bearing);
        final CameraPosition moved = camera;
        mainHandler.post(() -> {
            if (onCameraMoveStartedListener != null) onCameraMoveStartedListener.onCameraMoveStarted(reason);
            if (onCameraMoveListener != null) onCameraMoveListener.onCameraMove();
            if (onCameraChangeListener != null) onCameraChangeListener.onCameraChange(moved);
            if (onCameraIdleListener != null) onCameraIdleListener.onCameraIdle();
        });
    }

    public Projection getProjection() {
        float left = paddingLeft;
        float top = paddingTop;
        float width = getWidth() - paddingLeft - paddingRight;
        float height = getHeight() - paddingTop - paddingBottom;
        return new Projection(camera, getDensity(), left + width / 2f, top + height / 2f);
    }

    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    /** The map view's width, or the screen's while the view is not laid out yet. */
    int getWidth() {
        return view.getWidth() > 0 ? view.getWidth() : metrics().widthPixels;
    }

    int getHeight() {
        return view.getHeight() > 0 ? view.getHeight() : metrics().heightPixels;
    }

    float getDensity() {
        return metrics().density;
    }

    private DisplayMetrics metrics() {
        return view.getResources().getDisplayMetrics();
    }

    // ----- settings

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        this.mapType = type;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** Showing the device position needs a location permission, as with the real map. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled
                && view.getContext().checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && view.getContext().checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        this.myLocationEnabled = enabled;
    }

    // ----- listeners

    /** The callback is told once the map has been drawn, that is on the main thread's next turn. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        this.onMapLoadedCallback = callback;
        if (callback != null) {
            mainHandler.post(() -> {
                if (onMapLoadedCallback == callback) {
                    onMapLoadedCallback = null;
                    callback.onMapLoaded();
                }
            });
        }
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.onMapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        this.onMapLongClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        this.onCameraMoveStartedListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        this.onCameraMoveListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        this.onCameraIdleListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.onCameraChangeListener = listener;
    }

    // ----- taps (the stand-in's input: a test or a harness plays the user)

    /**
     * A tap on a marker: the marker click listener is asked first; unless it consumes the tap,
     * the marker's info window opens and the camera centres on it. Returns whether it was consumed.
     */
    public boolean clickMarker(Marker marker) {
        if (!markers.contains(marker)) return false;
        if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) return true;
        marker.showInfoWindow();
        // The real map reports this marker-click recentring as REASON_API_ANIMATION; this stub
        // passes REASON_GESTURE.
        applyCamera(CameraUpdateFactory.newLatLng(marker.getPosition()), OnCameraMoveStartedListener.REASON_GESTURE);
        return false;
    }

    /** A tap on the map away from any marker: closes the info window and tells the click listener. */
    public void clickMap(LatLng point) {
        showInfoWindow(null);
        if (onMapClickListener != null) onMapClickListener.onMapClick(point);
    }

    public void longClickMap(LatLng point) {
        if (onMapLongClickListener != null) onMapLongClickListener.onMapLongClick(point);
    }

    /** A pan or zoom by the user's fingers: moves the camera and tells the listeners with REASON_GESTURE. */
    public void dragCamera(CameraUpdate update) {
        applyCamera(update, OnCameraMoveStartedListener.REASON_GESTURE);
    }

    // ----- listener types

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    /** Told after each camera move (older form of the move and idle listeners). */
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }
}
