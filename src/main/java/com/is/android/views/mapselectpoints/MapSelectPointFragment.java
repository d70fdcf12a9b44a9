/*
 * Lets the user choose one point on a map by keeping a centre marker image fixed over a
 * GenericMapFragment child. After the user drags the map, the camera target is reverse-geocoded on
 * a background thread into an address shown in adresseText and stored as poiSelected. A selection
 * can also be set directly with select, from the current place with setMyPositionPOI, or by
 * goToMyPosition, which geocodes the current or network position and moves the camera there. The
 * host plugs in map-loaded and camera-move callbacks plus a MapSelectPointInterface told of each
 * successful geocode, and these callbacks must be set before the map is created because
 * onMapCreated installs them once. In a StepperActivity, touching the map disables Next until a
 * dragged position is geocoded, and subclasses supply only the marker drawable.
 */
package com.is.android.views.mapselectpoints;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.view.mapevents.MapStateListener;
import com.is.android.components.view.stepper.StepperActivity;
import com.is.android.components.view.stepper.StepperFragment;
import com.is.android.domain.network.location.Place;
import com.is.android.domain.poi.POI;
import com.is.android.tools.ISGeocoder;
import com.is.android.tools.Tools;
import com.is.android.views.base.fragments.GenericMapFragment;

import de.greenrobot.event.EventBus;

import java.util.List;

import timber.log.Timber;

public abstract class MapSelectPointFragment extends StepperFragment implements GenericMapFragment.MapViewCreatedListener {

    protected EventBus bus = EventBus.getDefault();

    protected ISGeocoder geocoder;
    protected GenericMapFragment map;
    protected MapStateListener mapStateListener;
    protected View spinner;
    /**
     * These three fields are public because the host activity reads and writes them directly.
     * poiSelected is also overwritten from background geocoding tasks.
     */
    public POI poiSelected;
    public TextView adresseText;
    public ImageView bigMarker;
    protected GenericMapFragment.MapOptions mapOptions;
    protected GoogleMap.OnMapLoadedCallback mapLoadedCallback;
    protected GoogleMap.OnCameraMoveStartedListener mapStartedMovingCallback;
    protected MapSelectPointInterface mapSelectPointInterface;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mapselectpoint_fragment, container, false);
        geocoder = new ISGeocoder(getActivity());
        adresseText = (TextView) rootView.findViewById(R.id.addressText);
        spinner = rootView.findViewById(R.id.progressBar);

        // Options set earlier by a subclass are kept, and zoom controls and the bottom bar are
        // switched off either way.
        if(mapOptions == null) mapOptions = new GenericMapFragment.MapOptions();
        mapOptions.setZoomControlsActive(false);
        mapOptions.setBottomBarActive(false);
        // The fragment is passed as the map's MapViewCreatedListener, the interface that
        // onMapCreated implements.
        map = GenericMapFragment.newInstance(this,mapOptions);
        // The map is put in this fragment's own R.id.map container by its child manager, in place of
        // the one of an earlier view, so it goes with this fragment.
        getChildFragmentManager().beginTransaction().replace(R.id.map, map).commit();
        bigMarker = (ImageView) rootView.findViewById(R.id.bigMarker);
        bigMarker.setImageDrawable(getMarkerDrawable());
        // A POI set before the view exists becomes single-point initial bounds, with its name
        // shown. Without one, the camera goes to the user's or the network's position.
        if(poiSelected != null) {
            map.setInitBounds(new LatLngBounds.Builder().include(poiSelected.getData().getPosition()).build());
            adresseText.setText(poiSelected.getData().getName());
        } else {
            goToMyPosition();
        }
        return rootView;
    }

    abstract protected Drawable getMarkerDrawable();

    protected void setMyPositionPOI() {
        Place currentPlace = Contents.get().getCurrentPlace();
        // Without a known current place the selection is left as it is.
        if(currentPlace == null) return;
        select(new POI(POI.POIMode.MY_POSITION,currentPlace));
    }

    /**
     * poiSelected is replaced even by a null POI or one without data. The text and camera change
     * only when data is present.
     */
    public void select(POI poi, int zoom) {
        poiSelected = poi;
        if(poiSelected != null && poiSelected.getData() != null) {
            adresseText.setText(poiSelected.getData().getName());
            map.goToLatLngPosition(poiSelected.getData().getPosition(), zoom);
        }
    }

    public void select(POI poi) {
        // 13 is the zoom used for every default move in this class.
        select(poi, 13);
    }

    public void setMapLoadedCallback(GoogleMap.OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
    }

    public void setMapStartedMovingCallback(GoogleMap.OnCameraMoveStartedListener callback) {
        mapStartedMovingCallback = callback;
    }

    public void setMapSelectPointInterface(MapSelectPointInterface listener) {
        mapSelectPointInterface = listener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the touch listener built in setListener, if the map was ever created.
        if(mapStateListener != null) mapStateListener.cancel();
    }

    @Override
    public void onMapCreated(GoogleMap map) {
        // Inside this method, map is the GoogleMap parameter, which hides the GenericMapFragment
        // field that setListener uses. Callbacks registered after this point are never installed
        // on the map.
        setListener();
        if(mapLoadedCallback != null) map.setOnMapLoadedCallback(mapLoadedCallback);
        if(mapStartedMovingCallback != null) map.setOnCameraMoveStartedListener(mapStartedMovingCallback);
        // The my-location layer is enabled only when fine or coarse location permission is
        // granted.
        if (map != null && checkPermission()) map.setMyLocationEnabled(true);
    }

    private boolean checkPermission() {
        // Returns false while the fragment is detached, when there is no context to check against.
        return getContext() != null && (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Reverse-geocodes one address for latLng on a background thread, with no network-bounds
     * check. On success poiSelected becomes an ADDRESS POI at latLng, set before onPostExecute
     * runs, and its name is shown. Exceptions are logged and treated like no result: the spinner
     * hides and the text and selection stay as they were.
     */
    protected void selectLatLng(final LatLng latLng) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    List<Address> addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
                    Address address = addresses.isEmpty() ? null : addresses.get(0);
                    if (address != null) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(address.getAddressLine(0));
                        if (address.getAddressLine(1) != null) {
                            sb.append(" ");
                            sb.append(address.getAddressLine(1));
                        }
                        String initLocationName = sb.toString();
                        Place place = new Place();
                        // The place id comes from the address extras under "id" when the geocoder
                        // provides extras.
                        if(address.getExtras() != null)
                            place.setId((String) address.getExtras().get("id"));
                        place.setName(initLocationName);
                        place.setLon(latLng.longitude);
                        place.setLat(latLng.latitude);
                        poiSelected = new POI(POI.POIMode.ADDRESS, place);
                        return initLocationName;
                    }
                } catch (Exception e) {
                    Timber.w(e, "Failed to geocode " + latLng.latitude + "," + latLng.longitude);
                }
                return null;
            }

            @Override
            protected void onPostExecute(String locationName) {
                spinner.setVisibility(View.INVISIBLE);
                if (locationName != null) {
                    adresseText.setText(locationName);
                    if (mapSelectPointInterface != null) mapSelectPointInterface.onSelectPoint();
                }
            }

        }.execute();
    }

    protected void setListener() {
        // The listener is built on the map view, so it can only be created once that view exists,
        // as in onMapCreated.
        mapStateListener = new MapStateListener(map.getMapView(), map, (AppCompatActivity) getActivity()) {

            // touched is set on release and cleared on the next settle, so only settles that
            // follow a user release trigger a lookup. Programmatic moves such as
            // goToLatLngPosition settle with it false.
            private boolean touched;

            @Override
            public void onMapTouched() {
                // Next stays disabled from the first touch until a dragged position is geocoded,
                // and failures do not re-enable it.
                if (getActivity() instanceof StepperActivity) {
                    ((StepperActivity) getActivity()).setNextButtonEnabled(false);
                }
            }

            @Override
            public void onMapReleased() {
                touched = true;
            }

            @Override
            public void onMapSettled() {
                if (touched) {
                    touched = false;

                    // The target is read on the main thread and copied into final locals for the
                    // background task.
                    final double latitude = map.getMapView()
                            .getCameraPosition().target.latitude;
                    final double longitude = map.getMapView()
                            .getCameraPosition().target.longitude;
                    // Text and hint are cleared so the field stays blank while the lookup runs.
                    adresseText.setText("");
                    adresseText.setHint("");
                    spinner.setVisibility(View.VISIBLE);

                    new AsyncTask<Void, Void, String>() {

                        @Override
                        protected String doInBackground(Void... params) {
                            try {
                                // Points outside the network's bounds skip the geocoder and end in
                                // null, the same as an empty result or an exception.
                                LatLngBounds inTPGArea = Contents.get().getNetwork().getBounds().getLatLonBounds();
                                if (inTPGArea.contains(new LatLng(latitude, longitude))) {
                                    List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                                    Address address = addresses.isEmpty() ? null : addresses.get(0);
                                    if (address != null) {
                                        StringBuilder sb = new StringBuilder();
                                        sb.append(address.getAddressLine(0));
                                        if (address.getAddressLine(1) != null) {
                                            sb.append(" ");
                                            sb.append(address.getAddressLine(1));
                                        }
                                        String initLocationName = sb.toString();
                                        Place place = new Place();
                                        if(address.getExtras() != null)
                                            place.setId((String) address.getExtras().get("id"));
                                        place.setName(initLocationName);
                                        place.setLon(longitude);
                                        place.setLat(latitude);
                                        poiSelected = new POI(POI.POIMode.ADDRESS, place);
                                        return initLocationName;
                                    }
                                }
                            } catch (Exception e) {
                                Timber.w(e, "Failed to geocode " + latitude + "," + longitude);
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(String locationName) {
                            spinner.setVisibility(View.INVISIBLE);
                            // Success updates the text, notifies the host and re-enables Next in a
                            // stepper.
                            if (locationName != null) {
                                adresseText.setText(locationName);
                                if (mapSelectPointInterface != null)
                                    mapSelectPointInterface.onSelectPoint();
                                if (getActivity() instanceof StepperActivity) {
                                    ((StepperActivity) getActivity()).setNextButtonEnabled(true);
                                }
                            } else if (isAdded()) {
                                // Any failure, including one from outside the bounds, returns the
                                // camera to the user's position while the screen is still shown.
                                Tools.toast(getContext(), getResources().getString(R.string.favorite_not_in_bounds));
                                goToMyPosition();
                            }
                        }
                    }.execute();
                }
            }

            @Override
            public void onMapUnsettled() {

            }

        };
    }

    public void removeMapActionsBar(){
        GenericMapFragment.MapOptions options = new GenericMapFragment.MapOptions();
        options.setBottomBarActive(false);
        // A fresh MapOptions replaces the one from onCreateView, so every setting other than the
        // bottom bar takes the defaults of a new MapOptions.
        map.setMapOptions(options);
    }

    /**
     * Without location permission nothing happens. The current place is used while Contents
     * reports being in bounds, and the network's own position otherwise. The point is geocoded and
     * the camera moves there at zoom 13, and since no release precedes this move, onMapSettled
     * does not geocode it again.
     */
    protected void goToMyPosition() {
        if(checkPermission()) {
            LatLng myPosition;
            if (Contents.get().inBounds()) {
                myPosition = Contents.get().getCurrentPlace().getPosition();
            } else {
                myPosition = Contents.get().getNetwork().getPosition();
            }
            selectLatLng(myPosition);
            map.goToLatLngPosition(myPosition, 13);
        }
    }

    public interface MapSelectPointInterface {
        /**
         * Called after each successful geocode of a selected point. Search results and select do
         * not call it.
         */
        void onSelectPoint();
    }

}
