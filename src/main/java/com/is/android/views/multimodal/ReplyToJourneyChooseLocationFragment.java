/*
 * Lets the user pick a point on a map next to the ride-sharing part of a journey and turns that
 * point into a POI. Static helpers build the argument bundle from a Journey, and both setArguments
 * and onCreateView read it into fields. Once the map exists, drawShape draws the decoded shape, a
 * marker at the matched point and, when asked, a limiting circle. A MapStateListener then follows
 * camera drags: a settle outside the circle is rejected and snapped back, and any other settle is
 * reverse-geocoded off the main thread into poiSelected and the address text. Subclasses choose
 * the centre point, what happens out of bounds and the event posted when Next is pressed.
 */
package com.is.android.views.multimodal;

import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.view.mapevents.MapStateListener;
import com.is.android.components.view.stepper.StepperActivity;
import com.is.android.domain.network.location.Place;
import com.is.android.domain.poi.POI;
import com.is.android.domain.trip.results.Journey;
import com.is.android.domain.trip.results.Path;
import com.is.android.helper.Constants;
import com.is.android.tools.MapTools;
import com.is.android.tools.PolylineTools;
import com.is.android.tools.Tools;
import com.is.android.views.ads.AdEventModel;
import com.is.android.views.mapselectpoints.MapSelectPointFragment;
import com.is.android.views.search.SearchTabActivity;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public abstract class ReplyToJourneyChooseLocationFragment extends MapSelectPointFragment {

    /**
     * The bundles built here set only one of FROM_POS and TO_POS; if both are present, drawShape
     * uses FROM_POS.
     */
    public static final String SHAPE_MATCHED = "SHAPE_MATCHED";
    public static final String TO_POS = "TO_POS";
    public static final String FROM_POS = "FROM_POS";
    public static final String TITLE_TEXT_ID = "TITLE_TEXT_ID";
    public static final String RADUIS_LIMIT = "RADUIS_LIMIT";
    /**
     * Zoom used whenever the camera moves to the selected POI or to pointToCenter.
     */
    public static final int ZOOM_LEVEL_FOR_AD_REPLY = 14;
    /**
     * Radius in metres, since CircleOptions.radius takes metres; checkDistance reads it back from
     * the drawn circle.
     */
    private static final double RADUIS = 500;
    /**
     * Encoded polyline of the ride-sharing path, decoded in drawShape; when null or empty, an
     * empty polyline is drawn and no centring happens.
     */
    private String shapeMatched;
    private int titleTextId;
    protected LatLng matchedOriginPosition, matchedDestinationPosition;
    /**
     * When true, drawShape adds limitationCircle and checkDistance rejects points outside it.
     */
    private boolean addRaduisLimit;
    /**
     * Stays null until drawCircleWithRaduisLimit runs with a map view; while it is null, no point
     * is rejected.
     */
    private Circle limitationCircle;
    /**
     * Marker whose info window is open, so a second click on it closes the window instead of
     * reopening it.
     */
    private Marker lastOpenedMarker = null;


    @SuppressWarnings("ResourceType")
    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        // Fields are filled as soon as arguments are set, before any view exists; onCreateView
        // reads them again from getArguments.
        readArguments(bundle);
    }

    private void readArguments(Bundle bundle) {
        shapeMatched = bundle.getString(SHAPE_MATCHED);
        titleTextId = bundle.getInt(TITLE_TEXT_ID);
        matchedOriginPosition = bundle.getParcelable(FROM_POS);
        matchedDestinationPosition = bundle.getParcelable(TO_POS);
        addRaduisLimit = bundle.getBoolean(RADUIS_LIMIT);
    }

    /**
     * Arguments for the pickup step: the shape and start position of the first ride-sharing path,
     * with the radius limit on only when a public transit path comes before it. Only FROM_POS is
     * set, so drawShape marks the origin.
     */
    public static Bundle bundleRendezVousPoint(int titleTextId, Journey journey) {
        Bundle pickUpLocationBundle = new Bundle();
        Path rideSharingAdPath = journey.getFirstRideSharingAdPath();
        pickUpLocationBundle.putString(SHAPE_MATCHED, rideSharingAdPath.getShape());
        pickUpLocationBundle.putInt(TITLE_TEXT_ID, titleTextId);
        pickUpLocationBundle.putParcelable(FROM_POS, rideSharingAdPath.getStart().getPosition());
        pickUpLocationBundle.putBoolean(RADUIS_LIMIT, journey.hasPublicTransitPathBefore(rideSharingAdPath));
        return pickUpLocationBundle;
    }

    /**
     * Drop-off counterpart of bundleRendezVousPoint: the path's end becomes TO_POS, and the radius
     * is limited when public transit follows the ride-sharing path.
     */
    public static Bundle bundleInfeedPoint(int titleTextId, Journey journey) {
        Bundle pickUpLocationBundle = new Bundle();
        Path rideSharingAdPath = journey.getFirstRideSharingAdPath();
        pickUpLocationBundle.putString(SHAPE_MATCHED, rideSharingAdPath.getShape());
        pickUpLocationBundle.putInt(TITLE_TEXT_ID, titleTextId);
        pickUpLocationBundle.putParcelable(TO_POS, rideSharingAdPath.getEnd().getPosition());
        pickUpLocationBundle.putBoolean(RADUIS_LIMIT, journey.hasPublicTransitPathAfter(rideSharingAdPath));
        return pickUpLocationBundle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        if (getArguments() != null) {
            readArguments(getArguments());
        }
        // The parent builds the view and the map first; if a POI is already selected, the reply
        // zoom is applied.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (poiSelected != null) {
            map.setZoom(ZOOM_LEVEL_FOR_AD_REPLY);
        }
        listeners();
        return view;
    }

    private void listeners() {
        // The source view id travels in the extras and comes back to populateTextView, which acts
        // only on results carrying R.id.addressText.
        adresseText.setOnClickListener(view -> {
            Intent originActivity = new Intent(getActivity(), SearchTabActivity.class);
            originActivity.putExtra("intent_src_res_id", R.id.addressText);
            startActivityForResult(originActivity, Constants.SEARCH_FROM_ITEM_FORM_REQUEST_CODE);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this result code carries a place to apply; all other results are ignored.
        if (resultCode == 2005) {
            populateTextView(data);
        }
    }


    @Override
    public void onMapCreated(GoogleMap googleMap) {
        super.onMapCreated(googleMap);
        // Drawing waits for the map, because drawShape works on map.getMapView().
        drawShape();
    }

    /**
     * Returns early when the intent holds no place. Otherwise it builds a POI with the returned
     * mode, saves non-flight places as recent queries, shows the restricted name and selects the
     * POI on the map.
     */
    private void populateTextView(final Intent data) {

        Bundle bundle = data.getExtras();
        final int srcResId = bundle.getInt("intent_src_res_id");
        int poiMode = bundle.getInt("intent_poi_mode");

        Place place = Tools.getPlaceFromIntent(data);

        if (place == null) {
            return;
        }

        if (srcResId == R.id.addressText) {
            POI poi = new POI(poiMode, place);

            if (!place.isFlight() && getActivity() != null) {
                Contents.get().getRecentQueriesManager().saveInCompletion(getActivity(), poi);
            }

            if (place != null && adresseText != null) {
                adresseText.setText(place.getRestrictedName());
            }

            if (adresseText != null) {
                select(poi);
            }
        }
    }



    /**
     * Runs once the map is ready. Drawing needs an attached fragment for its resources. For the
     * camera, an already selected POI wins; otherwise the camera centres on pointToCenter, but
     * only when the shape decoded to at least one point.
     */
    private void drawShape() {

        // Starting empty means a missing shape still draws an empty polyline and skips the
        // centring branch below.
        List<LatLng> shape = new ArrayList<>();

        if (!TextUtils.isEmpty(shapeMatched)) {
            shape = MapTools.decode(shapeMatched);
        }

        if (isAdded() && getActivity() != null) {
            PolylineTools.drawPolyline(map.getMapView(), getActivity(), shape, getResources().getColor(R.color.networkPrimaryColor));
            BitmapDescriptor markerBitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_marker);
            // Only one matched point is marked. The origin wins when both are set, and the circle
            // is centred on that same point.
            if (matchedOriginPosition != null) {
                map.getMapView().addMarker(new MarkerOptions().position(matchedOriginPosition).title(getString(R.string.rendez_vous_matching_point_text)).anchor(0.5f, 0.5f).icon(markerBitmap));
                if (addRaduisLimit) {
                    drawCircleWithRaduisLimit(matchedOriginPosition);
                }
            } else if (matchedDestinationPosition != null) {
                map.getMapView().addMarker(new MarkerOptions().position(matchedDestinationPosition).title(getString(R.string.depose_matching_point_text)).anchor(0.5f, 0.5f).icon(markerBitmap));
                if (addRaduisLimit) {
                    drawCircleWithRaduisLimit(matchedDestinationPosition);
                }
            }
             // Set after the markers so that clicking them only toggles info windows and does not
             // move the camera.
             disableMapCenteringOnClickedMarker();
        }

        if (poiSelected != null) {
            map.getMapView().animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(poiSelected.getData().getPosition(),ZOOM_LEVEL_FOR_AD_REPLY)));
        } else if (!shape.isEmpty() && map != null && map.getMapView() != null && getActivity() != null) {
            CameraUpdate camera;
            camera = CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(pointToCenter(), ZOOM_LEVEL_FOR_AD_REPLY));
            map.getMapView().animateCamera(camera);
            selectLatLng(pointToCenter());
        }
    }

    /**
     * Keeps the added circle in limitationCircle, which checkDistance and onMapSettled read; when
     * the map view is null, nothing is drawn or stored.
     */
    private void drawCircleWithRaduisLimit(LatLng position) {
        int strokeColor = getResources().getColor(R.color.networkPrimaryColor);
        int fillColor = getResources().getColor(R.color.networkLightPrimaryColor);
        CircleOptions circleOptions = new CircleOptions()
                .center(position)
                .radius(RADUIS)
                .fillColor(fillColor)
                .strokeColor(strokeColor)
                .strokeWidth(8);
        if (map.getMapView() != null) {
            limitationCircle = map.getMapView().addCircle(circleOptions);
        }
    }

    private void disableMapCenteringOnClickedMarker() {
        // Returning true consumes every click, which stops the map's default centring and info
        // window. This code toggles the window itself: click A opens A, click A again hides it and
        // clears lastOpenedMarker, and clicking B after A hides A and opens B.
        map.getMapView().setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (lastOpenedMarker != null) {
                    // Check if click was on the same marker
                    lastOpenedMarker.hideInfoWindow();
                    if (lastOpenedMarker.equals(marker)) {
                        // user just wants to close info window
                        lastOpenedMarker = null;
                        return true;
                    }
                }
                // open marker's info window
                marker.showInfoWindow();
                // re-assign marker
                lastOpenedMarker = marker;
                return true;
            }
        });
    }

    @Override
    protected void setListener() {
        // The touched flag links a release to the next settle, so settles not preceded by
        // onMapReleased are ignored.
        mapStateListener = new MapStateListener(map.getMapView(), map, (AppCompatActivity) getActivity()) {
            private LatLng lastLatLngReleased;
            private boolean touched;

            @Override
            public void onMapTouched() {
                // Next stays disabled during a drag until a new address is resolved.
                if (getActivity() instanceof StepperActivity) {
                    ((StepperActivity) getActivity()).setNextButtonEnabled(false);
                }
            }

            @Override
            public void onMapUnsettled() {
            }

            @Override
            public void onMapReleased() {
                touched = true;
                double latitude = map.getMapView().getCameraPosition().target.latitude;
                double longitude = map.getMapView().getCameraPosition().target.longitude;
                // This is only tested for null in checkDistance; the distance itself is measured
                // from the settled target.
                lastLatLngReleased = new LatLng(latitude, longitude);
            }

            // Returns true when no limit applies. Otherwise it measures in metres from the point
            // to the circle centre and, if that exceeds the radius, calls
            // pointSelectedOutsideBounds and returns false. With no recorded release or no circle,
            // the distance stays 0 and the point is accepted. For example, 620 m from the centre
            // with a 500 m radius is rejected.
            private boolean checkDistance(double latitude, double longitude) {
                //a point outside the limitation circle is rejected and no address is looked up
                float[] distanceLatLng = new float[2];
                if (!addRaduisLimit) {
                    return true;
                } else if (lastLatLngReleased != null && limitationCircle != null) {
                    Location.distanceBetween(latitude,
                            longitude,
                            limitationCircle.getCenter().latitude,
                            limitationCircle.getCenter().longitude,
                            distanceLatLng);
                }
                if (limitationCircle != null && distanceLatLng[0] > limitationCircle.getRadius()) {
                    pointSelectedOutsideBounds();
                    return false;
                }
                return true;
            }

            @Override
            public void onMapSettled() {
                // Clearing the flag makes one drag trigger at most one check and one lookup.
                if (touched) {
                    touched = false;
                    spinner.setVisibility(View.VISIBLE);
                    double latitude = map.getMapView().getCameraPosition().target.latitude;
                    double longitude = map.getMapView().getCameraPosition().target.longitude;
                    // The field stays blank while the check and lookup run.
                    adresseText.setText("");
                    adresseText.setHint("");
                    if (!checkDistance(latitude, longitude)) {
                        // The zoom is truncated to int, so 14.7 becomes 14 when snapping back.
                        int defaultZoom = (int) map.getMapView().getCameraPosition().zoom;
                        // Snaps back to the last accepted POI, or to the circle centre if none was
                        // ever selected.
                        if (poiSelected != null) {
                            select(poiSelected, defaultZoom);
                        } else if (limitationCircle != null) {
                            map.goToLatLngPosition(limitationCircle.getCenter(), defaultZoom);
                        }
                        spinner.setVisibility(View.INVISIBLE);
                        return;
                    }
                    // Geocoding blocks, so it runs in the background, and the result is applied on
                    // the main thread in onPostExecute.
                    new AsyncTask<Void, Void, String>() {
                        @Override
                        protected String doInBackground(Void... params) {
                            return setPOISettled(latitude, longitude);
                        }

                        @Override
                        protected void onPostExecute(String address) {
                            spinner.setVisibility(View.INVISIBLE);
                            // A null result (no match or a geocoder error) leaves the field blank
                            // and Next disabled.
                            if (address != null) {
                                adresseText.setText(address);

                                if (mapSelectPointInterface != null) {
                                    mapSelectPointInterface.onSelectPoint();
                                }
                                if (getActivity() instanceof StepperActivity) {
                                    ((StepperActivity) getActivity()).setNextButtonEnabled(true);
                                }
                            }
                        }
                    }.execute();
                }
            }

            // Asks the geocoder for at most one Address and joins its first two lines with a
            // space. On success it replaces poiSelected with an ADDRESS POI at the given
            // coordinates, taking the place id from the "id" extra when extras exist. Any
            // exception is logged and yields null, leaving the previous poiSelected in place.
            @Nullable
            private String setPOISettled(double lat, double lng) {
                try {
                    List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
                    Address address = addresses.isEmpty() ? null : addresses.get(0);
                    if (address != null) {
                        StringBuilder builder = new StringBuilder();
                        builder.append(address.getAddressLine(0));
                        if (address.getAddressLine(1) != null) {
                            builder.append(" ").append(address.getAddressLine(1));
                        }
                        String addressName = builder.toString();
                        Place place = new Place();
                        if (address.getExtras() != null) {
                            place.setId((String) address.getExtras().get("id"));
                        }
                        place.setName(addressName);
                        place.setLon(lng);
                        place.setLat(lat);
                        poiSelected = new POI(POI.POIMode.ADDRESS, place);
                        return addressName;
                    }
                } catch (Exception e) {
                    Timber.w(e, "Failed to geocode " + lat + "," + lng);
                }
                return null;
            }
        };
    }

    /**
     * Refuses to advance until a POI exists; otherwise it posts the subclass's validation event on
     * the bus.
     */
    @Override
    public synchronized boolean onNextButton() {
        if (poiSelected == null) {
            return false;
        } else {
            bus.post(validationEvent());
            return true;
        }
    }

    /**
     * Overridden with an empty body, and the parent's version is not called.
     */
    @Override
    protected void goToMyPosition() {
    }


    /**
     * Called by checkDistance when a settled point lies outside limitationCircle.
     */
    protected abstract void pointSelectedOutsideBounds();

    /**
     * Where drawShape centres the camera when no POI is selected yet and the shape is non-empty.
     */
    protected abstract LatLng pointToCenter();

    /**
     * Posted on the bus by onNextButton once a POI is selected.
     */
    protected abstract AdEventModel validationEvent();


}
