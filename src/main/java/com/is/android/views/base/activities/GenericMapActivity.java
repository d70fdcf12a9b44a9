/*
 * Provides an abstract map screen. onCreate builds a SupportMapFragment whose camera starts on the
 * network position at zoom 12, adds it to the layout and requests the GoogleMap asynchronously.
 * onMapReady stores the map, enables zoom controls and turns on the my-location layer when
 * permission is held. onResume and onPause switch that layer on and off, and the permission result
 * and the return from app settings switch it on again. googleMap stays null until onMapReady, so
 * the methods that use it check for null. The activity also acts as FusedLocationClient's
 * PermissionRequester, supplying rationale messages and itself.
 */
package com.is.android.views.base.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.RequiresPermission;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.infrastructure.location.FusedLocationClient;
import com.is.android.tools.Tools;
import com.is.android.views.base.BaseActivity;
import com.is.android.views.base.fragments.GenericMapFragment;

import timber.log.Timber;

public abstract class GenericMapActivity extends BaseActivity implements OnMapReadyCallback , FusedLocationClient.PermissionRequester{

    /**
     * Equals 10 * 1000 = 10000 milliseconds, that is ten seconds.
     */
    public static long TIMEOUT_LOCATION = 10 * 1000;
    protected GoogleMap googleMap;
    private SupportMapFragment map;
    /**
     * Assigned 12 in onCreate before buildGoogleMapOptions reads it; if that order were swapped
     * the initial camera would use the default 0.
     */
    private int zoomLevel;

    private boolean useLocation = true;
    private boolean showUserLocationOnNextUpdate = true;

    private Location location = null;

    private String mRationalePermission;
    private String mRationaleAppSetting;
    GenericMapFragment.MapOptions mapOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.generic_map_activity);
        // Must run before hideActionsContainer below, which dereferences actionsContainer.
        initViews();

        zoomLevel = 12;

        Tools.configureToolbar(this, R.id.toolbar);
        setTitle(getTitleToolbar());

        GoogleMapOptions options = buildGoogleMapOptions();

        mapOptions = getMapOptions();
        // A null MapOptions keeps the actions bar visible; only an explicit inactive bottom bar
        // hides it.
        if(mapOptions != null && !mapOptions.isBottomBarActive()){
            hideActionsContainer();
        }

        // The camera position lives in the options, so the map opens centred before onMapReady
        // runs.
        map = SupportMapFragment.newInstance(options);
        // The callback arrives later, once the map is ready; until then googleMap is null.
        map.getMapAsync(this);

        getSupportFragmentManager().beginTransaction().add(R.id.generic_map, map).commit();

        // Loaded here so getPermissionMessage can return them without touching resources again.
        mRationalePermission = getString(R.string.request_location_permission_message);
        mRationaleAppSetting = getString(R.string.request_permission_location_settings);
    }

    LinearLayout actionsContainer;

    private void initViews() {
        actionsContainer = findViewById(R.id.actions_container);
    }

    protected GenericMapFragment.MapOptions getMapOptions() {
        return new GenericMapFragment.MapOptions();
    }

    /**
     * @param showUserLocationOnNextUpdate the showUserLocationOnNextUpdate to set
     */
    public void setShowUserLocationOnNextUpdate(boolean showUserLocationOnNextUpdate) {
        this.showUserLocationOnNextUpdate = showUserLocationOnNextUpdate;
    }

    protected GoogleMapOptions buildGoogleMapOptions() {
        return new GoogleMapOptions().camera(CameraPosition.fromLatLngZoom(Contents.get().getNetwork().getPosition(), zoomLevel)).mapToolbarEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // A SecurityException is logged at debug level and ignored so that resuming never
            // crashes when location permission is missing.
            refreshUseLocation();
        } catch (SecurityException e) {
            Timber.d(e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            pauseUseLocation();
        } catch (SecurityException e) {
            Timber.d(e);
        }
    }

    public abstract String getTitleToolbar();


    public GoogleMap getMapView() {
        return googleMap;
    }

    /**
     * A subclass can return false to keep the my-location layer off; refreshUseLocation and
     * pauseUseLocation then do nothing.
     */
    public boolean showUserLocation() {
        return true;
    }

    public boolean useLocation() {
        return useLocation;
    }

    public void setUseLocation(final boolean displayLocation) {
        this.useLocation = displayLocation;
    }

    @RequiresPermission(anyOf = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    private void refreshUseLocation() {
        // Skipped until onMapReady has stored the map; onMapReady calls this again so the layer
        // still gets enabled.
        if (showUserLocation() && googleMap != null) {
            if(FusedLocationClient.checkPermission(this)) {
                googleMap.setMyLocationEnabled(true);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only REQUEST_CODE_PERMISSION is handled here; all other codes go to the superclass. googleMap may
        // still be null here; onMapReady then enables the location layer.
        if (requestCode == FusedLocationClient.REQUEST_CODE_PERMISSION) {
            if (googleMap != null && FusedLocationClient.checkLocationPermission(this)) {
                googleMap.setMyLocationEnabled(true);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // REQUEST_CODE_APP_SETTINGS is checked first, then the call always falls through to the
        // superclass.
        if (requestCode == FusedLocationClient.REQUEST_CODE_APP_SETTINGS){

            if (googleMap != null && FusedLocationClient.checkLocationPermission(this)) {
                googleMap.setMyLocationEnabled(true);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Mirrors refreshUseLocation, turning the layer off while the activity is paused; the matching
     * onResume turns it back on.
     */
    private void pauseUseLocation() {
        if (showUserLocation() && googleMap != null) {
            if(FusedLocationClient.checkLocationPermission(this)) {
                googleMap.setMyLocationEnabled(false);
            }
        }
    }

    /**
     * Necessary to handle the back button of the actionBar
     *
     * @param item {@link MenuItem}
     *
     * @return handle as {@link Boolean}
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                //This is called when the Home (Up) button is pressed
                // in the Action Bar.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * loc must be non-null; only latitude and longitude are copied, so altitude and accuracy are
     * dropped.
     */
    public LatLng getLatLng(Location uneLocation) {
        return new LatLng(uneLocation.getLatitude(), uneLocation.getLongitude());
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Go to the passed location with zoom
     *
     * @param loc  Location
     * @param zoom int
     */
    public void goToLocation(Location loc, int zoom) {
        // For example, goToLocation(loc, 15) animates the camera to loc's latitude and longitude
        // at zoom 15.
        goToLatLngPosition(getLatLng(loc), zoom);
    }

    public void goToLatLngPosition(LatLng latlng, int zoom) {
        // Calls made before onMapReady are silently ignored rather than queued.
        if (googleMap != null) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, zoom));
        }
    }

    @Override
    public void onMapReady(GoogleMap pGoogleMap) {
        googleMap = pGoogleMap;
        if (googleMap != null) {
            // Zoom buttons are turned on here because UI settings can only be reached once the map
            // exists.
            googleMap.getUiSettings().setZoomControlsEnabled(true);
        }
        try {
            refreshUseLocation();
        } catch (SecurityException e) {
            Timber.d(e);
        }
    }

    /**
     * actionsContainer comes from initViews, so this must not run before onCreate has looked it
     * up.
     */
    public void hideActionsContainer() {
        actionsContainer.setVisibility(View.GONE);
    }

    @Override
    public String getPermissionMessage(boolean requestPermission) {
        // true returns the permission rationale, false returns the message that sends the user to
        // app settings.
        return requestPermission ? mRationalePermission : mRationaleAppSetting;
    }

    /**
     * Declining the request leaves the map as it is, with the location layer off.
     */
    @Override
    public void onCancel() {
    }

    @Override
    public Activity getActivityContext() {
        // Supplies this activity as the Activity that FusedLocationClient works with.
        return this;
    }
}
