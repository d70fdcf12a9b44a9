/*
 * Hosts a Google map inside a touch-reporting wrapper layout, plus a bar of buttons for
 * recentring, switching to satellite view and stepping previous or next. The static factories
 * store listeners and options on a new instance. onCreateView then binds the buttons, builds the
 * map options and commits the map fragment, whose async callback lands in onMapReady. onMapReady
 * stores the map that the other methods use, and onMapLoaded tells the creation listener one
 * second later. The my-location layer follows resume and pause, and a touch on the wrapper sets a
 * flag saying the next camera change came from the user.
 */
package com.is.android.views.base.fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolylineOptions;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.overlay.MapOverlay;
import com.is.android.tools.MapTools;
import com.is.android.tools.Tools;

import gs.maps.nestedscroll.SupportNestedScrollMapFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * T is the item type of the overlays kept in overlayLayers, and it is passed through to MapTools
 * when they are refit.
 */
public class GenericMapFragment<T> extends Fragment implements OnMapReadyCallback, GenericMapTouchableWrapperLayout.OnTouchListener, GoogleMap.OnMapLoadedCallback {

    /**
     * Used when no zoom was set beforehand, since zoomLevel is 0 until setZoom is called.
     */
    public static final int DEFAULT_MAP_ZOOM_LEVEL = 12;
    /**
     * Overlays keyed by a caller-chosen type string; refreshOverlay walks every value.
     */
    public Map<String, MapOverlay<T>> overlayLayers = new HashMap<>();
    /**
     * Null when a factory without MapOptions built the fragment, in which case the bottom bar and
     * zoom control settings are skipped in initAndWrapView.
     */
    private MapOptions mapOptions;
    /**
     * Null until onMapReady runs, so most methods below check it before use.
     */
    private GoogleMap googleMap;
    private OnViewCreatedListener viewCreatedListener;
    /**
     * Zero means unset; initAndWrapView swaps it for the default before the camera is built.
     */
    private int zoomLevel;
    private boolean liteMode;
    /**
     * Set true on every touch down and false when the user presses the center-to-location button,
     * so callers can tell user camera moves from programmatic ones.
     */
    private boolean nextCameraChangeIsManual = false;
    private boolean isMapReady = false;
    private boolean isMapCreated = false;
    private GenericMapTouchableWrapperLayout.OnTouchListener mapTouchedListener;
    /**
     * When set before the view is created, its center replaces the network position as the initial
     * camera target.
     */
    private LatLngBounds initBounds;
    private MapViewCreatedListener callback;
    private MapReadyListener callbackReady;
    private OnGenericMapActions listener;
    private OnCenterOnUserLocActions centerOnUserListener;
    /**
     * Passed to setZoomControlsEnabled in onMapReady, after the MapOptions value was applied, so
     * it decides the final zoom control state; it stays false unless setPinchZoom is called.
     */
    private boolean pinchZoom;

    /**
     * Kept across view recreation so createSupportMapFragment can reuse the same map fragment.
     */
    SupportMapFragment supportMapFragment;
    GenericMapTouchableWrapperLayout touchableWrapperLayout;
    LinearLayout additionnalInfosContainer;
    TextView additionnalInfos;
    LinearLayout actionsContainer;
    ImageButton centerToPointBtn;
    ImageButton centerToLocationBtn;
    ImageButton mapTypeBtn;
    ImageButton previousButton;
    ImageButton nextButton;

    public GoogleMap getGoogleMap() {
        return googleMap;
    }

    /**
     * Defaults liteMode to false, then pinchZoom to true, through the overloads below.
     */
    public static GenericMapFragment newInstance(MapViewCreatedListener callback) {
        return newInstance(callback, false);
    }

    public static GenericMapFragment newInstance(MapViewCreatedListener callback, boolean liteMode) {
        return newInstance(callback, liteMode, true);
    }

    public static GenericMapFragment newInstance(MapViewCreatedListener callback, boolean liteMode, boolean pinchZoom) {
        return newInstance(callback, liteMode, pinchZoom, true);
    }

    public static GenericMapFragment newInstance(MapViewCreatedListener callback, boolean liteMode, boolean pinchZoom, boolean bottomBarActive) {
        GenericMapFragment frag = new GenericMapFragment();
        frag.setCallback(callback);
        frag.setLiteMode(liteMode);

        frag.setPinchZoom(pinchZoom);
        return frag;
    }

    /**
     * These MapOptions-based factories leave liteMode and pinchZoom false; only the bottom bar and
     * zoom control fields of MapOptions are read later.
     */
    public static GenericMapFragment newInstance(MapViewCreatedListener callback, MapOptions mapOptions) {
        GenericMapFragment frag = new GenericMapFragment();
        frag.setMapOptions(mapOptions);
        frag.setCallback(callback);
        return frag;
    }

    public static GenericMapFragment newInstance(MapReadyListener callback, MapOptions mapOptions) {
        GenericMapFragment frag = new GenericMapFragment();
        frag.setMapOptions(mapOptions);
        frag.setCallbackReady(callback);
        return frag;
    }

    public static GenericMapFragment newInstance(MapReadyListener callback, MapViewCreatedListener mapViewCreatedCallback, MapOptions mapOptions) {
        GenericMapFragment frag = new GenericMapFragment();
        frag.setMapOptions(mapOptions);
        frag.setCallbackReady(callback);
        frag.setCallback(mapViewCreatedCallback);
        return frag;
    }

    /**
     * initViews must run first because initAndWrapView may hide actionsContainer, which initViews
     * looks up.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View v = layoutInflater.inflate(R.layout.generic_map_fragment, container, false);
        initViews(v);
        return initAndWrapView(v);
    }

    /**
     * Defaults: lite mode off, pinch zoom, bottom bar and zoom controls on, custom location button
     * off.
     */
    public static class MapOptions {
        private boolean liteModeActive = false;
        private boolean pinchZoomActive = true;
        private boolean bottomBarActive = true;
        private boolean zoomControlsActive = true;
        private boolean customLocationButton = false;

        public MapOptions() {

        }

        public MapOptions(boolean liteModeActive, boolean pinchZoomActive, boolean bottomBarActive, boolean zoomControlsActive) {
            this.liteModeActive = liteModeActive;
            this.pinchZoomActive = pinchZoomActive;
            this.bottomBarActive = bottomBarActive;
            this.zoomControlsActive = zoomControlsActive;
        }

        public boolean isLiteModeActive() {
            return liteModeActive;
        }

        public void setLiteModeActive(boolean liteModeActive) {
            this.liteModeActive = liteModeActive;
        }

        public boolean isPinchZoomActive() {
            return pinchZoomActive;
        }

        public void setPinchZoomActive(boolean pinchZoomActive) {
            this.pinchZoomActive = pinchZoomActive;
        }

        public boolean isBottomBarActive() {
            return bottomBarActive;
        }

        public void setBottomBarActive(boolean bottomBarActive) {
            this.bottomBarActive = bottomBarActive;
        }

        public boolean isZoomControlsActive() {
            return zoomControlsActive;
        }

        public void setZoomControlsActive(boolean zoomControlsActive) {
            this.zoomControlsActive = zoomControlsActive;
        }

        public boolean isCustomLocationButton() {
            return customLocationButton;
        }

        public void setCustomLocationButton(boolean customLocationButton) {
            this.customLocationButton = customLocationButton;
        }
    }

    /**
     * Every view looked up here except the two navigation buttons is dereferenced without a null
     * check, so the layout must contain those ids.
     */
    protected void initViews(View v) {
        actionsContainer = v.findViewById(R.id.actions_container);
        mapTypeBtn = v.findViewById(R.id.map_satellite);
        centerToPointBtn = v.findViewById(R.id.map_center_to_point);
        centerToLocationBtn = v.findViewById(R.id.map_center_to_location);
        touchableWrapperLayout = v.findViewById(R.id.touchable_wrapper_container);

        additionnalInfosContainer = v.findViewById(R.id.additionnal_infos_container);
        additionnalInfos = v.findViewById(R.id.additionnal_infos);


        previousButton = v.findViewById(R.id.map_previous);
        nextButton = v.findViewById(R.id.map_next);

        centerToPointBtn.setOnClickListener(view -> centerToPointPressed());
        centerToLocationBtn.setOnClickListener(view -> centerToLocationPressed());
        mapTypeBtn.setOnClickListener(view -> satellitePressed());
    }


    /**
     * Forwards to the host activity when onAttach found it implements OnViewCreatedListener.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(viewCreatedListener != null) {
            viewCreatedListener.onViewCreated();
        }
    }

    /**
     * Builds the map options from the current zoom, initBounds, liteMode and MapOptions, so those
     * setters only take effect if called before the view is created.
     */
    protected View initAndWrapView(View v) {
        if (zoomLevel == 0) {
            zoomLevel = DEFAULT_MAP_ZOOM_LEVEL;
        }
        View recenterButton = v.findViewById(R.id.recenterButton);
        if (recenterButton != null) {
            recenterButton.setVisibility(View.GONE);
        }

        GoogleMapOptions mapOptions = buildGoogleMapOptions();
        mapOptions.liteMode(liteMode);

        if (this.mapOptions != null) {
            if (!this.mapOptions.bottomBarActive) {
                hideActionsContainer();
            }
            mapOptions.zoomControlsEnabled(this.mapOptions.isZoomControlsActive());
        }

        // commitNow attaches the map fragment before the view is returned, and replace lets a
        // recreated view take the kept fragment.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.touchable_wrapper_container, createSupportMapFragment(mapOptions))
                .commitNow();

        // Hides the whole map subtree from accessibility services.
        v.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);

        return v;
    }

    /**
     * On a recreated view the kept fragment's map was already delivered, so onMapReady and
     * onMapLoaded are called directly with the stored map to rewire the new wrapper and fire the
     * listeners again.
     */
    protected SupportMapFragment createSupportMapFragment(GoogleMapOptions mapOptions) {
        if (supportMapFragment == null) {
            supportMapFragment = SupportNestedScrollMapFragment.newInstance(mapOptions);
            supportMapFragment.getMapAsync(this);
        } else {
            onMapReady(googleMap);
            onMapLoaded();
        }
        return supportMapFragment;
    }

    /**
     * For example, with no initBounds and no setZoom call, the camera starts on the network
     * position at zoom 12.
     */
    protected GoogleMapOptions buildGoogleMapOptions() {
        return initBounds != null
                ? new GoogleMapOptions().camera(CameraPosition.fromLatLngZoom(initBounds.getCenter(), zoomLevel)).mapToolbarEnabled(false)
                : new GoogleMapOptions().camera(CameraPosition.fromLatLngZoom(Contents.get().getNetwork().getPosition(), zoomLevel)).mapToolbarEnabled(false);
    }

    /**
     * Needs initViews to have run first; unlike showActionsContainer it has no null check.
     */
    public void hideActionsContainer() {
        actionsContainer.setVisibility(View.GONE);
    }

    /**
     * Also turns off the map's own my-location button, so only the bar's button recenters.
     */
    public void showActionsContainer() {
        if (this.googleMap != null) {
            this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        }
        if (actionsContainer != null) {
            actionsContainer.setVisibility(View.VISIBLE);
        }
    }

    public LinearLayout getActionsContainer() {
        return actionsContainer;
    }

    public void setZoom (int zoom){
        this.zoomLevel = zoom;
    }

    public void setLiteMode(boolean liteMode) {
        this.liteMode = liteMode;
    }

    public void setInitBounds(LatLngBounds initBounds) {
        this.initBounds = initBounds;
    }

    /**
     * Only valid after onMapReady, since googleMap is used without a check.
     */
    protected void addPolyline(PolylineOptions line) {
        googleMap.addPolyline(line);
    }

    public void setCallback(MapViewCreatedListener callback) {
        this.callback = callback;
    }

    public void setOnActionsListener (OnGenericMapActions listener) {
        this.listener = listener;
    }

    public void setCenterOnUserListener (OnCenterOnUserLocActions listener) {
        this.centerOnUserListener = listener;
    }

    public void setOnTouchListener (GenericMapTouchableWrapperLayout.OnTouchListener listener) {
        mapTouchedListener = listener;
    }

    /**
     * Null or empty text leaves the current text and visibility unchanged.
     */
    public void addAdditionnalInfos (String text) {
        if (!TextUtils.isEmpty(text)) {
            additionnalInfos.setText(text);
            additionnalInfosContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        if (context instanceof OnViewCreatedListener) {
            this.viewCreatedListener = (OnViewCreatedListener) context;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUseLocation();
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseUseLocation();
    }

    public GoogleMap getMapView() {
        return googleMap;
    }

    private void refreshUseLocation() {
        if (checkLocationPermission()) {
            enableMyLocationEnabled(true);
        }
    }


    /**
     * Either fine or coarse location is enough; returns false while the fragment has no activity.
     */
    private boolean checkLocationPermission() {
        return getActivity() != null && (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Does nothing before the map is ready or when Contents reports not in bounds, even with
     * permission.
     */
    @RequiresPermission(anyOf = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    private void enableMyLocationEnabled(boolean enable) {
        if(googleMap != null) {
            if(Contents.get().inBounds() && checkLocationPermission()) {
                googleMap.setMyLocationEnabled(enable);
            }
        }
    }


    private void pauseUseLocation() {
        if (checkLocationPermission()) {
            enableMyLocationEnabled(false);
        }
    }


    public LatLng getLatLng(Location location) {
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    public void goToLocation(Location location, int zoom) {
        goToLatLngPosition(getLatLng(location), zoom);
    }

    /**
     * Resets bearing to 0 and leaves tilt at the builder default; no-op before the map is ready.
     */
    public void goToLatLngPosition(LatLng latLng, int zoom) {

        if (this.googleMap != null) {
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition
                    (new CameraPosition.Builder().target(latLng)
                            .zoom(zoom)
                            .bearing(0)
                            .build()));
        }
    }

    public void goToLatLngPosition(LatLng latLng, int zoom, boolean animated) {

        if (this.googleMap != null) {
            if(animated) {
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition
                        (new CameraPosition.Builder().target(latLng)
                                .zoom(zoom)
                                .bearing(0)
                                .build()));
            } else {
                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition
                        (new CameraPosition.Builder().target(latLng)
                                .zoom(zoom)
                                .bearing(0)
                                .build()));
            }
        }
    }

    /**
     * Jumps without animation and tilts the camera 25 degrees.
     */
    public void goToLatLngPosition2(LatLng latLng, int zoom) {

        if (this.googleMap != null) {
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition
                    (new CameraPosition.Builder().target(latLng)
                            .zoom(zoom)
                            .bearing(0).tilt(25)
                            .build()));
        }
    }

    /**
     * A null overlay removes the entry; a repeated type replaces the earlier overlay.
     */
    public void addOverlayLayer(String type, MapOverlay<T> overlay) {
        if(overlay == null) {
            this.overlayLayers.remove(type);
        } else {
            this.overlayLayers.put(type, overlay);
        }
    }

    /**
     * Passes googleMap as is, so calling this before onMapReady hands MapTools a null map.
     */
    public void refreshOverlay(int paddingDp, int radius, boolean forceNew) {
        for(MapOverlay<T> overlay : this.overlayLayers.values()) {
            MapTools.goToOverlayItems(overlay, googleMap, radius, paddingDp, forceNew);
        }
    }


    /**
     * Reached either from getMapAsync or directly from createSupportMapFragment on reuse; the
     * touch listener is set again because the wrapper layout may be a new view.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        isMapReady = true;
        touchableWrapperLayout.setTouchListener(this);
        if (this.googleMap != null) {
            if (liteMode) {
                // An empty click listener replaces the map's default click handling in lite mode.
                disableOpenGoogleMapsOnClick(this.googleMap);

            }

            this.googleMap.getUiSettings().setZoomControlsEnabled(pinchZoom);
            this.googleMap.setOnMapLoadedCallback(this);

        }

        if (callbackReady != null) {
            callbackReady.onMapReady(googleMap);
        }
    }

    /**
     * isMapCreated is set before the creation callback runs, one second after loading, on the
     * looper of the calling thread.
     */
    @Override
    public void onMapLoaded() {
        new Handler().postDelayed(() -> {
            isMapCreated = true;
            if (callback != null) {
                callback.onMapCreated(googleMap);
            }
        }, 1_000);
    }

    private void disableOpenGoogleMapsOnClick(GoogleMap googleMap) {
        googleMap.setOnMapClickListener(latLng -> {
        });
    }

    /**
     * Turns off the location layer and clears the map before the super call; this only happens
     * when a location permission is still granted.
     */
    @Override
    public void onDestroy() {

        if (getMapView() != null && getActivity() != null && ((ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) || (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED))) {
            getMapView().setMyLocationEnabled(false);
            getMapView().clear();

        }
        super.onDestroy();
    }

    public void setPinchZoom(boolean pinchZoom) {
        this.pinchZoom = pinchZoom;
    }

    /**
     * Marks the coming camera change as manual before forwarding the touch.
     */
    @Override
    public void onTouch() {
        nextCameraChangeIsManual = true;
        if (mapTouchedListener != null) {
            mapTouchedListener.onTouch();
        }
    }

    @Override
    public void onRelease() {
        if (mapTouchedListener != null) {
            mapTouchedListener.onRelease();
        }
    }

    public void setMapOptions(MapOptions mapOptions) {
        this.mapOptions = mapOptions;
    }

    /**
     * Stops touch reporting; the next onMapReady sets this fragment as the listener again.
     */
    public void removeTouchableWrapperListener() {
        if (touchableWrapperLayout != null) {
            touchableWrapperLayout.setTouchListener(null);
        }
    }

    public ViewGroup getRealMapParentViewGroup () {
        return touchableWrapperLayout;
    }

    public boolean isMapReady() {
        return isMapReady;
    }

    public boolean isMapCreated() {
        return isMapCreated;
    }

    public boolean isNextCameraChangeIsManual() {
        return nextCameraChangeIsManual;
    }

    public void setNextCameraChangeIsManual(boolean nextCameraChangeIsManual) {
        this.nextCameraChangeIsManual = nextCameraChangeIsManual;
    }

    private void centerToPointPressed() {
        if (listener != null) {
            listener.onCenterActionClick();
        }
    }

    /**
     * Clears the manual flag first, so a camera change from this recentering is not counted as
     * user-driven.
     */
    private void centerToLocationPressed() {
        nextCameraChangeIsManual = false;
        if (googleMap == null
                || getContext() == null) {
            return;
        }

        if ((ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            // The layer is turned off first and is only re-enabled in the success branch, so after
            // an unknown position it stays off until the next resume.
            googleMap.setMyLocationEnabled(false);

            // A location of 48.85, 0.0 fails the test below because its longitude is within
            // 0.0000001 of zero, so the toast shows; 48.85, 2.35 passes.
            Location currentLocation = Contents.get().getLocation();

            // A coordinate at (or near) zero is treated as an unknown position
            if (currentLocation == null || !(Math.abs(currentLocation.getLatitude() - 0) > 0.0000001f
                    && Math.abs(currentLocation.getLongitude() - 0) > 0.0000001f)) {
                Tools.toast(getActivity(), getResources().getString(R.string.position_not_in_bounds));
            } else {
                if (centerOnUserListener != null) {
                    centerOnUserListener.onCenterOnUserLocDone();
                }
                if (checkLocationPermission()) {
                    enableMyLocationEnabled(true);
                }
                // Reads the location again from Contents rather than reusing currentLocation.
                MapTools.zoomToPosition(new LatLng(Contents.get().getLocation().getLatitude(), Contents.get().getLocation().getLongitude()), getMapView(), true);
            }
        }

    }

    public interface OnCenterOnUserLocActions {
        void onCenterOnUserLocDone();
    }

    private void satellitePressed() {
        switchMapType();
    }

    /**
     * Any type other than satellite switches to satellite; the icon shows the type the next press
     * will switch to.
     */
    private void switchMapType() {
        if (googleMap != null) {
            if (googleMap.getMapType() == GoogleMap.MAP_TYPE_SATELLITE) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                mapTypeBtn.setImageResource(R.drawable.ic_earth_white_24dp);
            } else {
                googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                mapTypeBtn.setImageResource(R.drawable.ic_map_white_24dp);
            }
        }
    }

    /**
     * Shows each button that exists in the layout and attaches its listener.
     */
    public void setNavigationListeners(View.OnClickListener onPreviousClickListener, View.OnClickListener onNextClickListener) {

        if (previousButton != null) {
            previousButton.setVisibility(View.VISIBLE);
            previousButton.setOnClickListener(onPreviousClickListener);
        }

        if (nextButton != null) {
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setOnClickListener(onNextClickListener);
        }
    }

    /**
     * Disabled buttons are dimmed to 30% opacity; a null Boolean throws when unboxed.
     */
    public void enableMapPrevious(Boolean enable) {
        previousButton.setEnabled(enable);
        previousButton.setAlpha(enable ? 1f : 0.3f);

    }

    public void enableMapNext(Boolean enable) {
        nextButton.setEnabled(enable);
        nextButton.setAlpha(enable ? 1f : 0.3f);
    }

    public void setCallbackReady(MapReadyListener callbackReady) {
        this.callbackReady = callbackReady;
    }

    public interface OnGenericMapActions {
        void onCenterActionClick();
    }

    public interface OnViewCreatedListener {
        void onViewCreated();
    }

    public interface MapViewCreatedListener {
        void onMapCreated(GoogleMap googleMap);
    }

    public interface MapReadyListener {
        void onMapReady(GoogleMap googleMap);
    }

}
