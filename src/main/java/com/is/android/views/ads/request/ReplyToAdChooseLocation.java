/*
 * Map step for a reply to an ad, where the user picks a point on or near the ad's matched route.
 * bundle() packs the route's encoded shapes, the hint text id and the matched from/to positions,
 * and setArguments unpacks them into fields. When the map is created, drawShape draws the route
 * and its end markers and centres the camera. The address field opens a search screen whose result
 * becomes the selected POI. onNextButton posts the subclass's validation event only once a POI is
 * selected; subclasses choose the centre point and the event.
 */
package com.is.android.views.ads.request;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.domain.network.location.Place;
import com.is.android.domain.poi.POI;
import com.is.android.domain.ridesharing.ad.RideSharingAd;
import com.is.android.domain.trip.results.step.Step;
import com.is.android.tools.MapTools;
import com.is.android.tools.PolylineTools;
import com.is.android.tools.Tools;
import com.is.android.views.ads.AdEventModel;
import com.is.android.views.mapselectpoints.MapSelectPointFragment;
import com.is.android.views.search.SearchTabActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to make the user choose a point on the map.
 * This point can be either the 'from' or the 'to' point.
 */
public abstract class ReplyToAdChooseLocation extends MapSelectPointFragment {

    /**
     * Used both when creating the view with an existing selection and for every camera move in
     * drawShape.
     */
    public static final int ZOOM_LEVEL_FOR_AD_REPLY = 14;

    public static final String AD_SHAPE = "SHAPE_MATCHED";
    public static final String TITLE_TEXT_ID = "TITLE_TEXT_ID";
    public static final String FROM_POS = "FROM_POS";
    public static final String TO_POS = "TO_POS";

    /**
     * Encoded polylines decoded by drawShape; set only through setArguments.
     */
    private String[] adShapes;
    private int titleTextId;

    private LatLng from;
    private LatLng to;

    /**
     * Marker whose info window is open, kept so a second tap on it closes the window instead of
     * reopening it.
     */
    private Marker lastOpenedMarker = null;

    /**
     * Overridden to read the fields directly, and also stores the arguments through super so
     * they are kept when the fragment is recreated.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        adShapes = args.getStringArray(AD_SHAPE);
        titleTextId = args.getInt(TITLE_TEXT_ID);
        from = args.getParcelable(FROM_POS);
        // Missing FROM_POS or TO_POS leaves these null, and drawShape then skips that marker.
        to = args.getParcelable(TO_POS);
    }

    public static Bundle bundle(RideSharingAd ad, int titleTextId) {
        Bundle bundle = new Bundle();
        // Only the first matched step's shapes are sent; positions are added only when the ad has
        // a matched from or to.
        bundle.putStringArray(AD_SHAPE, ((Step) ad.getStepsMatch().get(0)).getEncodedshape());
        bundle.putInt(TITLE_TEXT_ID, titleTextId);
        if (ad.getFromMatch() != null) {
            bundle.putParcelable(FROM_POS, ad.getFromMatch().getPosition());
        }
        if (ad.getToMatch() != null) {
            bundle.putParcelable(TO_POS, ad.getToMatch().getPosition());
        }
        return bundle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        adresseText.setHint(titleTextId);
        // A point already selected is shown at the reply zoom.
        if (poiSelected != null) {
            map.setZoom(ZOOM_LEVEL_FOR_AD_REPLY);
        }

        listeners();

        return v;
    }

    /**
     * Left empty so the map is not moved here; drawShape places the camera instead.
     */
    @Override
    protected void goToMyPosition() {
        // No implementation
    }

    private void listeners() {
        adresseText.setOnClickListener(
                view -> {
                    Intent intentSearch = new Intent(getActivity(), SearchTabActivity.class);
                    // The field's id travels with the request so populateTextView can tell this
                    // field was the source.
                    intentSearch.putExtra("intent_src_res_id", R.id.addressText);
                    startActivityForResult(intentSearch, 2005);
                }
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 2005 makes the returned intent be read.
        if (resultCode == 2005) {
            populateTextView(data);
        }
    }

    private void populateTextView(Intent data) {
        Bundle extra = data.getExtras();
        int srcResId = extra.getInt("intent_src_res_id");
        int type = extra.getInt("intent_poi_mode");

        Place place = Tools.getPlaceFromIntent(data);

        // Nothing changes when the intent carries no place.
        if (place == null) {
            return;
        }

        if (srcResId == R.id.addressText) {
            POI poi = new POI(type, place);
            // Places that are flights are not saved in the recent queries.
            if (!place.isFlight() && getActivity() != null) {
                Contents.get().getRecentQueriesManager().saveInCompletion(getActivity(), poi);
            }
            if (adresseText != null) {
                adresseText.setText(place.getRestrictedName());
                select(poi);
            }
        }
    }

    @Override
    public void onMapCreated(GoogleMap map) {
        super.onMapCreated(map);

        drawShape();
    }

    private void drawShape() {
        List<LatLng> latLngs = new ArrayList<>();
        // All shapes are decoded into one list in order, so they are drawn as a single polyline.
        for (String adShape : adShapes) {
            latLngs.addAll(MapTools.decode(adShape));
        }

        // Drawing needs resources and a context, so it runs only while attached; the camera logic
        // below runs either way.
        if (isAdded() && getActivity() != null) {
            PolylineTools.drawPolyline(map.getMapView(), getActivity(), latLngs, getResources().getColor(R.color.networkPrimaryColor));



            // Both markers share one icon, anchored at its centre.
            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_marker);
            if (from != null) {
                map.getMapView().addMarker(new MarkerOptions()
                        .position(from)
                        .title(getString(R.string.ad_edit_driver_departure))
                        .anchor(0.5f, 0.5f)
                        .icon(icon));
            }
            if (to != null) {
                map.getMapView().addMarker(new MarkerOptions()
                        .position(to)
                        .title(getString(R.string.ad_edit_driver_arrival))
                        .anchor(0.5f, 0.5f)
                        .icon(icon));
            }

            disableMapCenteringOnClickedMarker();
        }

        // An existing selection takes priority. Otherwise, a non-empty route centres on the
        // subclass's point, which also becomes the initial selection.
        if (poiSelected != null) {
            map.getMapView().animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(poiSelected.getData().getPosition(), ZOOM_LEVEL_FOR_AD_REPLY)));
        } else if (!latLngs.isEmpty() && map != null && map.getMapView() != null && getActivity() != null) {
            map.getMapView().animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(pointToCenter(), ZOOM_LEVEL_FOR_AD_REPLY)));
            selectLatLng(pointToCenter());
        }
    }

    private void disableMapCenteringOnClickedMarker() {
        // Returning true consumes the tap, so the map does not recentre. Tapping the open marker
        // again closes its window and clears lastOpenedMarker.
        map.getMapView().setOnMarkerClickListener(marker -> {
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
        });
    }

    @Override
    public synchronized boolean onNextButton() {
        // Without a selection, nothing is posted and the step does not advance.
        if (poiSelected == null) {
            return false;
        }
        bus.post(validationEvent());
        return true;
    }

    /**
     * Subclass hooks: the point shown first, and the event that carries the chosen location
     * forward.
     */
    protected abstract LatLng pointToCenter();
    protected abstract AdEventModel validationEvent();
}
