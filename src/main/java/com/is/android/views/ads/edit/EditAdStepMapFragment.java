/*
 * Lets the user pick an intermediate point for a ride-sharing ad by dragging a map, and redraws
 * the car route through that point. When the map is ready, the encoded shape of the first matched
 * step is drawn with departure and arrival markers. Releasing a drag sets the touched flag. Once
 * the camera settles, its target is sent as a via point in a car journey request and is
 * reverse-geocoded in the background into selectedPlace and the address field. The touched flag
 * keeps the camera still while a redraw follows a drag, and the request's callbacks clear it.
 */
package com.is.android.views.ads.edit;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.ui.IconGenerator;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.view.mapevents.MapStateListener;
import com.is.android.domain.JourneysReponse;
import com.is.android.domain.network.location.Place;
import com.is.android.domain.network.location.stop.Stop;
import com.is.android.domain.ridesharing.ad.RideSharingAd;
import com.is.android.domain.trip.results.Journey;
import com.is.android.domain.trip.results.JourneyOptionsDef;
import com.is.android.domain.trip.results.Path;
import com.is.android.domain.trip.results.step.Step;
import com.is.android.tools.MapTools;
import com.is.android.tools.PolylineTools;
import com.is.android.tools.Tools;
import com.is.android.views.mapselectpoints.MapSelectPointFragment;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class EditAdStepMapFragment extends MapSelectPointFragment {

    /**
     * Zoom used by both camera animations in drawShape.
     */
    public static final int ZOOM_LEVEL_FOR_AD_REPLY = 14;
    /**
     * Must be set through setAd before the map becomes ready, because the map callback and the
     * route requests read it without a null check.
     */
    private RideSharingAd ad;
    /**
     * Replaced either by setSelectedPlace or by reverse geocoding after a drag; it is used as the
     * camera target and by the no-argument updateShape.
     */
    private Place selectedPlace;

    /**
     * Marker whose info window is currently open, or null when none is open.
     */
    private Marker lastOpenedMarker = null;

    /**
     * Set when a map gesture is released; cleared when a route request ends with an error, a
     * failure or at least one journey.
     */
    private boolean touched = false;

    public static EditAdStepMapFragment newInstance() {
        return new EditAdStepMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        map.setCallback((map) -> {
            setListener();
            configureShapeListener();

            // Runs only once the map is ready, and needs at least one matched step, since index 0
            // is read without a size check.
            if(((Step) ad.getStepsMatch().get(0)).getEncodedshape() != null) {
                drawShape(((Step) ad.getStepsMatch().get(0)).getEncodedshape());
            }
        });
    }

    /**
     * Replaces the parent's marker image with a blue flag bitmap labelled with the add-step text.
     */
    @Override
    protected Drawable getMarkerDrawable() {
        IconGenerator iconGenerator = new IconGenerator(getActivity());
        iconGenerator.setColor(Tools.color(R.color.is_blue));
        iconGenerator.setTextAppearance(R.style.TextDepartureArrival);
        Bitmap flagBitmap = iconGenerator.makeIcon(getString(R.string.add_step_ad_flag));
        return new BitmapDrawable(getResources(), flagBitmap);
    }


    public void setAd(RideSharingAd ad) {
        this.ad = ad;
    }

    public Place getCurrentPlace() {
        return selectedPlace;
    }

    /**
     * Decoded segments are concatenated in array order into one point list, so several encoded
     * pieces become a single polyline.
     */
    private void drawShape(String[] pathPolylineEncoded) {
        List<LatLng> positions = new ArrayList<>();
        for (String polyline : pathPolylineEncoded) {
            final List<LatLng> polylineDecoded = MapTools.decode(polyline);
            positions.addAll(polylineDecoded);
        }

        // Drawing is skipped when the fragment is detached. clear() removes the previous route and
        // markers before the new ones are added.
        if (isAdded() && getActivity() != null) {
            map.getMapView().clear();
            PolylineTools.drawPolyline(map.getMapView(), getActivity(), positions, getResources().getColor(R.color.networkPrimaryColor));

            BitmapDescriptor addressMarkerBitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_marker);

            // Departure and arrival markers share one icon and are centred on their point by the
            // 0.5 anchor; a null endpoint gets no marker.
            if (ad.getFrom() != null) {
                map.getMapView().addMarker(new MarkerOptions()
                        .position(ad.getFrom().getPosition())
                        .title(getString(R.string.ad_edit_driver_departure))
                        .anchor(.5f, .5f)
                        .icon(addressMarkerBitmap));
            }
            if (ad.getTo() != null) {
                map.getMapView().addMarker(new MarkerOptions()
                        .position(ad.getTo().getPosition())
                        .title(getString(R.string.ad_edit_driver_arrival))
                        .anchor(.5f, .5f)
                        .icon(addressMarkerBitmap));
            }
            disableMapCenteringOnClickedMarker();
        }

        // The camera moves only while touched is false. updateShape's success path calls drawShape
        // before clearing touched, so a redraw after a drag leaves the view where the user put it.
        // A known selectedPlace wins; otherwise the view goes to pointToCenter at zoom 14, and
        // that point is also selected.
        if(!touched) {
            if (selectedPlace != null) {
                map.getMapView().animateCamera(CameraUpdateFactory.newCameraPosition(
                        CameraPosition.fromLatLngZoom(selectedPlace.getPosition(), ZOOM_LEVEL_FOR_AD_REPLY)));
            } else if (!positions.isEmpty() && map != null && map.getMapView() != null && getActivity() != null) {
                map.getMapView().animateCamera(CameraUpdateFactory.newCameraPosition(
                        CameraPosition.fromLatLngZoom(pointToCenter(), ZOOM_LEVEL_FOR_AD_REPLY)));
                selectLatLng(pointToCenter());
            }
        }
    }


    private void disableMapCenteringOnClickedMarker() {
        // Every branch returns true, which consumes the click so the map's default marker handling
        // does not run. Tapping the open marker again closes its window and clears
        // lastOpenedMarker; tapping another marker closes the old window and opens the new one.
        map.getMapView().setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (lastOpenedMarker != null) {
                    lastOpenedMarker.hideInfoWindow();
                    if (lastOpenedMarker.equals(marker)) {
                        lastOpenedMarker = null;
                        return true;
                    }
                }

                marker.showInfoWindow();
                lastOpenedMarker = marker;
                return true;
            }
        });
    }

    /**
     * Prefers the ad's matched departure position and falls back to the network's position when
     * the ad or its match is null.
     */
    protected LatLng pointToCenter() {
        if (ad != null && ad.getFromMatch() != null) {
            return ad.getFromMatch().getPosition();
        }

        return Contents.get().getNetwork().getPosition();
    }


    @Override
    public boolean onNextButton() {
        return false;
    }


    private void configureShapeListener() {
        new MapStateListener(map.getMapView(), map, (AppCompatActivity) getActivity()) {
            @Override
            public void onMapTouched() {
            }
            @Override
            public void onMapReleased() {
                // touched is set only here, and it is what lets onMapSettled request a new route.
                EditAdStepMapFragment.this.touched = true;
            }
            @Override
            public void onMapUnsettled() {

            }

            @Override
            public void onMapSettled() {
                final double latitude = EditAdStepMapFragment.this.map.getMapView().getCameraPosition().target.latitude;
                final double longitude = EditAdStepMapFragment.this.map.getMapView().getCameraPosition().target.longitude;

                // While touched is false, settling does nothing. Otherwise the route request
                // starts at once, and the address field is blanked with the spinner shown until
                // geocoding returns.
                if(EditAdStepMapFragment.this.touched) {
                    updateShape(latitude, longitude);
                    adresseText.setText("");
                    adresseText.setHint("");
                    spinner.setVisibility(View.VISIBLE);
                    new AsyncTask<Void, Void, String>() {
                        @Override
                        protected String doInBackground(Void... params) {
                            try {
                                // getFromLocation blocks, hence the background task; only the
                                // first result is used. setStopSelected therefore runs off the UI
                                // thread. An empty list or any exception yields null, so the field
                                // stays blank.
                                final List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                                final Address address = addresses.isEmpty() ? null : addresses.get(0);
                                if (address == null) return null;
                                setStopSelected(address, latitude, longitude);
                                return getAddressString(address);
                            } catch (Exception e) {
                                Timber.w(e, "Failed to geocode " + latitude + "," + longitude);
                            }
                            return null;

                        }

                        @Override
                        protected void onPostExecute(String addressString) {
                            spinner.setVisibility(View.INVISIBLE);
                            if (addressString != null) {
                                adresseText.setText(addressString);
                            }
                        }
                    }.execute();
                }
            }
        };
    }

    /**
     * Re-requests the route through the current selectedPlace and does nothing when none is set.
     */
    public void updateShape(){
        if(selectedPlace != null){
            updateShape(selectedPlace.getLat(), selectedPlace.getLon());
        }
    }

    /**
     * Requests a car journey from the ad's departure to its arrival via the given point, formatted
     * as "lat,lon". For example, 45.76 and 4.83 become "45.76,4.83". The ad's toll setting is
     * passed along.
     */
    private void updateShape(double latitude, double longitude){
        Contents.get().getInstantServicev3()
                .getJourneysCar(
                        Tools.getIdPlaceForWS(ad.getFrom()),
                        Tools.getIdPlaceForWS(ad.getTo()),
                        String.format("%s,%s", String.valueOf(latitude), String.valueOf(longitude)),
                        JourneyOptionsDef.isAvoidingTolls(ad.isAvoidingTolls()),
                        new Callback<JourneysReponse>() {
                            @Override
                            public void success(JourneysReponse reponse, Response response) {
                                // A non-zero error code shows a toast (only while attached) and
                                // clears touched without redrawing.
                                if (reponse.getErrorcode().intValue() != 0) {
                                    if (isAdded() && getActivity() != null) {
                                        Tools.toast(getActivity(), getString(R.string.ad_edit_journey_update_error));
                                    }
                                    touched = false;
                                    return;
                                }

                                // Only the first path of the first journey is drawn. With zero
                                // journeys touched stays set, so the next settle requests a route
                                // even without a new drag.
                                if (reponse.getJourneycount().intValue() > 0) {
                                    final Journey firstJourney = (Journey) reponse.getJourneys().get(0);
                                    final Path firstPath = (Path) firstJourney.getPaths().get(0);

                                    drawShape(firstPath.getRouteProjections());
                                    touched = false;
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                // Every failure clears touched; only conversion errors are logged.
                                if (error.getKind() == RetrofitError.Kind.CONVERSION) {
                                    Timber.e(error);
                                }
                                touched = false;
                            }
                        });
    }

    public void setSelectedPlace(Place place){
        this.selectedPlace = place;
    }

    /**
     * Builds a Stop from the geocoded address, but with the camera coordinates passed in rather
     * than the address's own. The id comes from the "id" extra when extras exist, and the new stop
     * replaces selectedPlace.
     */
    public void setStopSelected(Address address, double latitude, double longitude) {

        Stop stop = new Stop();

        String addressString = getAddressString(address);

        if (address.getExtras() != null) {
            stop.setId((String) address.getExtras().get("id"));
        }

        stop.setName(addressString);
        stop.setLon(longitude);
        stop.setLat(latitude);
        selectedPlace = stop;
    }

    /**
     * Appends the second address line after a space when it is present. For example, "10 Main St"
     * and "Springfield" give "10 Main St Springfield".
     */
    private String getAddressString(Address address) {
        StringBuilder streetAddress = new StringBuilder();
        streetAddress.append(address.getAddressLine(0));
        if (address.getAddressLine(1) != null) {
            streetAddress.append(" ").append(address.getAddressLine(1));
        }
        return streetAddress.toString();
    }
}
