/*
 * Map screen that shows a single car-sharing station. The id comes from the INTENT_KEY_ID Intent
 * extra. Once the map is ready, the station is looked up in the shared manager, shown as one
 * marker with its info window open, and centred at zoom 14. User location tracking is turned off.
 */
package com.is.android.views.map;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.maps.GoogleMap;
import com.is.android.Contents;
import com.is.android.components.overlay.CarOverlay;
import com.is.android.domain.network.location.carsharingstation.CarSharingStation;
import com.is.android.views.base.activities.GenericMapActivity;

public class MapCarActivity extends GenericMapActivity {

    private CarSharingStation car;
    private CarOverlay carOverlay;
    private String id;

    /**
     * Intent extra key for the station id. A missing id leaves the map empty and the title blank.
     */
    public static final String INTENT_KEY_ID = "intent_key_id";

    @Override
    public void onCreate(Bundle b) {

        Intent data = getIntent();
        if (data != null) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                id = extras.getString(INTENT_KEY_ID);
            }
        }

        super.onCreate(b);

        carOverlay = new CarOverlay(this);
        setUseLocation(false);
        setShowUserLocationOnNextUpdate(false);
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);
        loadStop();
    }

    /**
     * Does nothing without an id or a known station. Marker 0 is the station just added to the
     * otherwise empty overlay.
     */
    public void loadStop() {
        if (id != null) {
            car = Contents.get().getCarSharingStationManager().getCarById(id);
            if (car != null) {
                carOverlay.addItem(car);
                getMapView().addMarker(carOverlay.getMarkerItem(0)).showInfoWindow();

                goToLatLngPosition(car.getPosition(), 14);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Looks the station up again by id. Falls back to an empty string when the id or the station
     * is missing.
     */
    @Override
    public String getTitleToolbar() {
        if (id != null) {
            CarSharingStation carSharingStation = Contents.get().getCarSharingStationManager().getCarById(id);
            if (carSharingStation != null) {
                return carSharingStation.getName();
            }
        }
        return "";
    }
}
