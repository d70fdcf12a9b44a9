/*
 * Shows a walking route from a start position to a nearby bike-sharing station or secure bike
 * park. onCreate reads the proximity and start position from the intent extras and resolves the
 * destination name and position before the base activity is created. Once the map is ready,
 * displayMarker adds the start and destination markers and, when both ends are known, requests the
 * walk path from the network service. The response is decoded, framed and drawn as a polyline. The
 * screen also reports itself to the tag manager as "AP_plan" with two chapter tags.
 */
package com.is.android.views.map;

import android.os.Bundle;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.calberio.tagmanager.interfaces.Trackable;
import com.calberio.tagmanager.tags.BaseTag;
import com.calberio.tagmanager.tags.ISTag;
import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.components.view.ParcelableArrayListLatLng;
import com.is.android.domain.WalkPathResponse;
import com.is.android.domain.aroundme.Proximity;
import com.is.android.domain.schedules.nextdepartures.NextDeparturesWalkToPath;
import com.is.android.tools.KToolsKt;
import com.is.android.tools.MapTools;
import com.is.android.tools.PolylineTools;
import com.is.android.views.base.activities.GenericMapActivity;
import com.is.android.views.base.fragments.GenericMapFragment;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class MapWalkToProximityActivity extends GenericMapActivity implements Trackable {

    /**
     * Extra key for the start LatLng; the proximity is read under the literal key
     * "intent_proximity_key".
     */
    public static final String INTENT_WALK_FROM_KEY = "intent_walk_from_key";

    private LatLng walkTo;
    private Proximity proximity;
    private String name;
    private LatLng walkFrom;

    GenericMapFragment.MapOptions mapOptions;

    public static MapWalkToProximityActivity newInstance () {
        return new MapWalkToProximityActivity();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The intent must carry extras holding a Proximity under this key; without one, getExtras
        // or initProximity fails.
        proximity = getIntent().getExtras().getParcelable("intent_proximity_key");
        walkFrom = getIntent().getExtras().getParcelable(INTENT_WALK_FROM_KEY);

        // Both run before super.onCreate, so name and mapOptions are already set when the base
        // activity's own setup runs.
        initProximity();
        getMapOptions();
        super.onCreate(savedInstanceState);

        ISApp.Companion.getTagManager().track(this, "AP_plan", "page");
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);
        displayMarker();
    }

    @Override
    protected GenericMapFragment.MapOptions getMapOptions() {
        // Turns off the bottom bar and also keeps the options in the field.
        GenericMapFragment.MapOptions mapOptions = new GenericMapFragment.MapOptions();
        mapOptions.setBottomBarActive(false);
        this.mapOptions = mapOptions;
        return mapOptions;
    }

    @Override
    public String getTitleToolbar() {
        return name;
    }

    private void initProximity() {
        // Only the two bike types set name and walkTo; any other type leaves both null, so the
        // title is null and no destination marker or path appears.
        switch (proximity.getProximityType()) {

            case Proximity.PROXIMITY_TYPE_BIKE_SHARING_STATION:
                name = proximity.getBikeSharingStation().getName();
                walkTo = proximity.getBikeSharingStation().getPosition();
                break;
            case Proximity.PROXIMITY_TYPE_SECURE_BIKE_PARK:
                name = proximity.getSecureBikePark().getName();
                walkTo = proximity.getSecureBikePark().getPosition();
                break;
        }
    }

    private void displayMarker() {
        LatLng latLng;

        // The start pin is added whenever walkFrom is known; the destination marker also needs an
        // icon resource id.
        if (walkFrom != null) {
            latLng = new LatLng(walkFrom.latitude, walkFrom.longitude);
            getMapView().addMarker(new MarkerOptions()
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_around_me_pin)));
        }

        if (walkTo != null && proximity.getMarkerIconResId() != null) {
            latLng = new LatLng(walkTo.latitude, walkTo.longitude);
            getMapView().addMarker(new MarkerOptions()
                    .position(latLng)
                    .icon(KToolsKt.fromVector(this, proximity.getMarkerIconResId())));
        }

        // The path is requested when both ends are known, even if the destination marker was
        // skipped for lack of an icon.
        if(walkFrom != null && walkTo != null) {
            getWalkPath();
        }

    }

    private void getWalkPath() {
        // Sends the network id and both ends as "lat,lng" strings; the callback handles the
        // response.
        Contents.get().getInstantServicev3().getWalkPath(
                Contents.get().getNetwork().getId(),
                getLatLngAsString(walkFrom),
                getLatLngAsString(walkTo),
                new Callback<WalkPathResponse>() {
                    @Override
                    public void success(WalkPathResponse walkPathResponse, Response response) {
                        final NextDeparturesWalkToPath step = walkPathResponse.getPath();

                        ParcelableArrayListLatLng decodedLine = new ParcelableArrayListLatLng();
                        // The route shape is decoded by MapTools.decode into a list of points.
                        decodedLine.addAll(MapTools.decode(step.getShape()));

                        // The camera fits the decoded line with 10% of the screen width as
                        // padding.
                        int padding = (int) (getResources().getDisplayMetrics().widthPixels * 0.1);
                        MapTools.centerMap(decodedLine, getMapView(), padding);

                        // drawWalkPolyline takes a list of lines, so the single route is wrapped
                        // in a one-element list.
                        List<ParcelableArrayListLatLng> pathsListLatLng = new ArrayList<>();
                        pathsListLatLng.add(decodedLine);
                        PolylineTools.drawWalkPolyline(getMapView(), pathsListLatLng, MapWalkToProximityActivity.this);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Only conversion errors are logged; other failures leave the map with its
                        // markers and no path.
                        if (error.getKind() == RetrofitError.Kind.CONVERSION) {
                            Timber.e(error);
                        }
                    }
                });
    }

    private String getLatLngAsString(LatLng aLatLng) {
        if (aLatLng == null) {
            return null;
        }

        // Uses the double's string form, e.g. (48.85, 2.35) gives "48.85,2.35"; a null position
        // gives null.
        return aLatLng.latitude + "," + aLatLng.longitude;
    }

    @Override
    public List<ISTag> getContext(String screenName, String receptacleName) {
        List<ISTag> context = new ArrayList<>();
        context.add(new BaseTag("chapter1", "a_proximite"));
        context.add(new BaseTag("chapter2", "plan"));

        return context;
    }

    @Override
    public String getMapped(String key) {
        // Every key maps to the same "AP_plan" name tracked in onCreate.
        return "AP_plan";
    }
}
