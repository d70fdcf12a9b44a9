/*
 * Map screen that shows a single bike-sharing station. The station id comes from the INTENT_KEY_ID
 * extra of the launching Intent. When the map is ready, loadStop looks the station up in the
 * shared station manager, adds it as the overlay's only marker with its info window open, and
 * moves the camera there at zoom 14. Location following is turned off, so the camera stays on the
 * station.
 */
package com.is.android.views.map;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.maps.GoogleMap;
import com.is.android.Contents;
import com.is.android.components.overlay.BikeOverlay;
import com.is.android.domain.network.location.bikesharingstation.BikeSharingStation;
import com.is.android.domain.network.location.bikesharingstation.BikeSharingStationManager;
import com.is.android.views.base.activities.GenericMapActivity;
import com.is.android.views.base.fragments.GenericMapFragment;

public class MapBikes extends GenericMapActivity {

    /**
     * Intent extra key that holds the station id; without it the map shows no marker and the title
     * is empty.
     */
    public static final String INTENT_KEY_ID = "intent_key_id";

    private BikeSharingStation bike;
    private BikeOverlay bikeOverlay;
    private String id;

    @Override
    public void onCreate(Bundle b) {
        Intent data = getIntent();
        if (data != null) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                id = extras.getString(INTENT_KEY_ID);
            }
        }

        getMapOptions();
        super.onCreate(b);

        // Both location flags are turned off, so the camera is not pulled to the user's position.
        setUseLocation(false);
        setShowUserLocationOnNextUpdate(false);

        bikeOverlay = new BikeOverlay(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);
        loadStop();
    }


    @Override
    protected GenericMapFragment.MapOptions getMapOptions() {
        GenericMapFragment.MapOptions mapOptions = new GenericMapFragment.MapOptions();
        mapOptions.setBottomBarActive(false);
        return mapOptions;

    }

    /**
     * Does nothing when the id is missing or unknown to the manager. Index 0 is the station just
     * added, because the overlay is filled only here.
     */
    public void loadStop() {
        if (id != null) {
            bike = Contents.get().getBikeSharingStationManager().getBikeById(id);
            if (bike != null) {
                bikeOverlay.addItem(bike);
                getMapView().addMarker(bikeOverlay.getMarkerItem(0)).showInfoWindow();
                goToLatLngPosition(bike.getPosition(), 14);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Returns the station name, or an empty string when the id, the manager or the station is
     * missing.
     */
    @Override
    public String getTitleToolbar() {
        if (id != null) {
            BikeSharingStationManager manager = Contents.get().getBikeSharingStationManager();

            // check if it's loaded
            if (manager != null) {
                BikeSharingStation bike = manager.getBikeById(id);
                if (bike != null) {
                    return bike.getName();
                }
            }
        }
        return "";
    }

}
