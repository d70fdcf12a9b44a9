/*
 * Shows a full-screen map dialog for one user journey. When the dialog attaches, it adds a child
 * map fragment framed on the journey's start and end stops. Once the map has loaded, it draws the
 * trip shape for each transport mode. For a driver's journey it also adds pickup and drop-off pins
 * for each passenger request, and for pending requests the detour.
 */
package com.is.android.views.userjourneys.waitingroom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.view.picassotransformation.CircleTransformation;
import com.is.android.components.view.picassotransformation.POITransformation;
import com.is.android.domain.network.location.stop.Stop;
import com.is.android.domain.ridesharing.Request;
import com.is.android.domain.ridesharing.userjourney.UserJourney;
import com.is.android.domain.trip.TripShape;
import com.is.android.domain.trip.results.JourneyStepFactory;
import com.is.android.domain.user.User;
import com.is.android.tools.MapTools;
import com.is.android.tools.PolylineTools;
import com.is.android.views.base.fragments.GenericMapFragment;
import com.is.android.views.userjourneys.navigation.PicassoMarker;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class RequestMapDialog extends DialogFragment {
    /**
     * Set only through the one-argument constructor. When it is null, onAttach adds no map at all.
     */
    private UserJourney userJourney;
    /**
     * Picasso holds its targets weakly, so this list keeps each marker target reachable until its
     * avatar image arrives.
     */
    private List<PicassoMarker> markers = new ArrayList<>();

    /**
     * When the system recreates the dialog through this constructor, userJourney stays null and
     * the dialog shows only its toolbar.
     */
    public RequestMapDialog() {
        super();
    }

    @SuppressLint("ValidFragment")
    public RequestMapDialog(UserJourney userJourney){
        this.userJourney = userJourney;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.waitingroom_proposalmap_fragment, container, false);
        // The elevation is set by hand because the layout is inflated without the dialog's own
        // window decoration.
        ViewCompat.setElevation(view, getResources().getDimension(R.dimen.dialog_elevation));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.networkPrimaryColor));
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        // The close listener is attached only if an activity is present at inflation time. Closing
        // pops the activity's back stack rather than calling dismiss().
        if (getActivity()!=null) {
            toolbar.setNavigationOnClickListener(v -> {
                getActivity().getSupportFragmentManager().popBackStack();
            });
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (userJourney != null) {
            Stop from = userJourney.getFrom();
            Stop to = userJourney.getTo();
            // The bounds cover just the two end stops, not the whole path. They are used both for
            // the first camera move and as the map fragment's initial bounds.
            LatLngBounds bounds = LatLngBounds.builder()
                    .include(from.getPosition())
                    .include(to.getPosition())
                    .build();
            GenericMapFragment genericMapFragment = GenericMapFragment.newInstance(googleMap -> {
                // The camera and drawing work waits for the map to finish loading, because
                // newLatLngBounds without explicit sizes needs the map view to be laid out.
                googleMap.setOnMapLoadedCallback(() -> {
                    // The callback can fire after the dialog has been removed. In that case
                    // getContext() and getResources() would no longer be usable, so nothing is
                    // drawn.
                    if (!isAdded()) return;

                    // The value 75 is the padding in pixels kept between the bounds and the map
                    // edges.
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 75));

                    TripShape tripShape = new TripShape();
                    // The journey steps are turned into journey steps using the shared line
                    // manager. buildShape then splits their points into per-mode path lists.
                    tripShape.buildShape(getContext(), JourneyStepFactory.buildStep(userJourney.getSteps(), Contents.get().getLineManager()));

                    // The context passed to onAttach is captured here and used for every polyline,
                    // instead of calling getContext() again.
                    PolylineTools.drawWalkPolyline(googleMap, tripShape.getPathsPointsWalk(), context);
                    PolylineTools.drawBikePolyline(googleMap, tripShape.getPathsPointsBike(), context);
                    PolylineTools.drawPTPolyline(googleMap, tripShape.getPathsPointsTC(), context);
                    PolylineTools.drawCarPolyline(googleMap, tripShape.getPathPointsCar(), context);
                    PolylineTools.drawFlightPolyline(googleMap, tripShape.getPathsPointsFlight(), context);
                    PolylineTools.drawMarkerOptions(googleMap, tripShape.getPathFullPoints());

                    // Passenger pins are added after all route lines have been drawn.
                    showMarkers(googleMap);
                });
            }, false, true);
            // The map's action button re-centres the map on every journey position, not just the
            // two end stops, using the roadmap padding.
            genericMapFragment.setOnActionsListener(() -> {
                MapTools.centerMap(userJourney.getJourneyPositions(), genericMapFragment.getMapView(), true, getResources().getDimensionPixelSize(R.dimen.padding_level_roadmap));
            });
            genericMapFragment.setInitBounds(bounds);

            // The map fragment is added as a child so that its lifecycle follows this dialog's
            // lifecycle. It is placed in the request_map container inflated in onCreateView.
            getChildFragmentManager().beginTransaction()
                    .add(R.id.request_map, genericMapFragment)
                    .commit();
        }
    }

    private void showMarkers(GoogleMap map) {
        // Passenger pins appear only when the type is exactly "DRIVER". Any other value adds
        // nothing to the map.
        if (userJourney.getRidesharingtype().equals("DRIVER")) {
            showPassengersMarkers(map);
        }
    }

    /**
     * Each request that is accepted or pending gives two markers and, if it is pending with a
     * detour, one line. For example, with one refused, one accepted and one pending request with a
     * detour, the map gets four markers and one polyline.
     */
    private void showPassengersMarkers(GoogleMap map) {
        if (userJourney.getRequests() != null) {
            for (Request request : userJourney.getRequests()) {
                if (request.isAccepted() || request.isPending()) {
                    User user = request.getOtherUser();

                    // The pickup pin first shows the static pickup icon. The snippet joins the
                    // "to" label with the request's formatted departure time.
                    Marker markerPickup = map.addMarker(new MarkerOptions()
                            .position(request.getFrom().getPosition())
                            .title(user.getAlias())
                            .snippet(getString(R.string.map_support_to) + " " + request.getDepartureDateTimeFormatted())
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_pickup)));
                    PicassoMarker pickupMarker = new PicassoMarker(markerPickup);
                    markers.add(pickupMarker);
                    // The avatar is resized, cropped to a circle, and then combined with the same
                    // pickup bitmap. The result is delivered to the marker target, which replaces
                    // the static icon.
                    Picasso.get()
                            .load(user.getImageUrl())
                            .resizeDimen(R.dimen.navigation_user_poi_pickup_dropoff_size, R.dimen.navigation_user_poi_pickup_dropoff_size)
                            .transform(new CircleTransformation())
                            .transform(new POITransformation(BitmapFactory.decodeResource(getResources(), R.drawable.poi_pickup)))
                            .into(pickupMarker);

                    Marker markerDropoff = map.addMarker(new MarkerOptions()
                            .position(request.getTo().getPosition())
                            .title(user.getAlias())
                            .snippet(getString(R.string.map_leave))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_dropoff)));
                    PicassoMarker dropoffMarker = new PicassoMarker(markerDropoff);
                    markers.add(dropoffMarker);
                    Picasso.get()
                            .load(user.getImageUrl())
                            .resizeDimen(R.dimen.navigation_user_poi_pickup_dropoff_size, R.dimen.navigation_user_poi_pickup_dropoff_size)
                            .transform(new CircleTransformation())
                            .transform(new POITransformation(BitmapFactory.decodeResource(getResources(), R.drawable.poi_dropoff)))
                            .into(dropoffMarker);

                    // Only pending requests show their detour. The encoded shape is decoded into
                    // points and drawn thinner, in the secondary network colour.
                    if (request.isPending() && request.getTodetour() != null) {
                        drawPolyline(map, MapTools.decode(request.getTodetour().getShape()), getResources().getColor(R.color.networkSecondaryColor), getResources().getDimensionPixelSize(R.dimen.width_polyline_smaller));
                    }
                }
            }
        }
    }

    /**
     * The width is a pixel size taken from a dimension resource. Colour, points and width are all
     * applied before the line is added to the map.
     */
    private void drawPolyline(GoogleMap map, List<LatLng> shapePoints, int color, int width){
        PolylineOptions options = new PolylineOptions();
        options.color(color);
        options.addAll(shapePoints);
        options.width(width);
        map.addPolyline(options);
    }
}
