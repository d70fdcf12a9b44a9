/*
 * Shows the around-me results on a Google map hosted in a child GenericMapFragment.
 * showProximities clears the map, pins the last searched location, adds one marker per drawable
 * proximity and redraws the distance circle. The last response is cached so that results delivered
 * before the map exists are replayed from onMapCreated, and the drawn points are kept in the
 * static allPoints for the re-center action. User interaction flows back out through
 * AroundMeV3MapFragmentListener: long clicks, camera moves the user made, and re-centering on the
 * user.
 */
package com.is.android.views.aroundmev3.map;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.domain.ProximitiesResponse;
import com.is.android.domain.aroundme.Proximity;
import com.is.android.tools.KToolsKt;
import com.is.android.tools.MapTools;
import com.is.android.tools.Tools;
import com.is.android.views.aroundmev3.AroundMeV3ItemListener;
import com.is.android.views.aroundmev3.AroundMeV3MVP;
import com.is.android.views.aroundmev3.map.infowindow.AroundMeV3InfoWindowAdapter;
import com.is.android.views.base.fragments.GenericMapFragment;
import com.is.android.views.base.fragments.GenericMapTouchableWrapperLayout;

import java.util.ArrayList;
import java.util.List;

public class AroundMeV3MapFragment extends Fragment implements AroundMeV3MVP.View, GenericMapFragment.MapReadyListener, GenericMapFragment.MapViewCreatedListener, GenericMapFragment.OnGenericMapActions, GenericMapFragment.OnCenterOnUserLocActions, GoogleMap.OnMapLongClickListener {

    /**
     * Set while a finger is on the map; the delayed fade in onTouch checks it so that a quick tap
     * does not dim the center overlay.
     */
    boolean touched = false;
    /**
     * Static, so it is shared by every instance. showProximities replaces it with the positions of
     * the markers actually drawn, and onCenterActionClick reads it.
     */
    private static List<LatLng> allPoints;
    View notInBounds;
    LinearLayout centerPositionOverlay;
    /**
     * Cleared in onMapCreated when cached results are replayed, so the next zoom to the searched
     * location jumps instead of animating; it is set back to true right after that one zoom.
     */
    private boolean shouldMapAnimate = true;
    /**
     * Implemented by the host to receive map gestures; onMapMoveEnded gets the camera target after
     * a move the user made.
     */
    public interface AroundMeV3MapFragmentListener extends AroundMeV3ItemListener {
        void onMapCenteredOnUser();

        void onLongClick(LatLng latLng);

        void onMapMoveEnded(LatLng currentLatLng);
    }

    private AroundMeV3MapFragmentListener listener;

    public static AroundMeV3MapFragment newInstance() {
        return new AroundMeV3MapFragment();
    }

    public AroundMeV3MapFragment() {
        // Required empty public constructor
    }

    /**
     * Created once and kept across view recreation, so onViewCreated only re-attaches it.
     */
    private GenericMapFragment mapFragment;
    private Location lastSearchedLocation;
    /**
     * Kept even when it cannot be drawn yet, so onMapCreated can show it once the map exists.
     */
    private ProximitiesResponse lastProximities;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.aroundme_v3_map_fragment, container, false);
        notInBounds = view.findViewById(R.id.out_of_bounds_container);
        centerPositionOverlay = view.findViewById(R.id.map_center_position_layout);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mapFragment == null) {
            mapFragment = GenericMapFragment.newInstance(this, this, null);
            mapFragment.setOnActionsListener(this);
            mapFragment.setCenterOnUserListener(this);
        }

        // commitNow runs the transaction synchronously rather than posting it.
        getChildFragmentManager().beginTransaction().replace(R.id.map_container, mapFragment).commitNow();
    }

    @Override
    public void showProximities(ProximitiesResponse proximities) {
        // Stored before the guard so that a response arriving before the map view exists is not
        // lost.
        this.lastProximities = proximities;
        if (mapFragment == null || proximities == null || mapFragment.getMapView() == null) {
            return;
        }

        hideView(notInBounds);

        // Clearing the whole map also removes the previous circle and the searched-location pin,
        // so both are drawn again in this call.
        clearMarkers();
        showLastSearchedLocationInMap();
        allPoints = new ArrayList<>();
        for (Proximity proximity : proximities.getProximities(true)) {
            Context context = getContext();

            // A detached fragment has no context; returning here stops adding markers and skips
            // the circle.
            if (context == null) {
                return;
            }

            // Entries without a position or a marker icon get no marker and are not counted in
            // allPoints.
            if (proximity.getPosition() == null || proximity.getMarkerIconResId() == null) {
                continue;
            }
            if (proximity.getPosition() != null) {
                allPoints.add(proximity.getPosition());
            }
            MarkerOptions options = new MarkerOptions()
                    .position(proximity.getPosition())
                    .icon(KToolsKt.fromVector(context,
                            proximity.getMarkerIconResId(),
                            proximity.getMarkerIconSize(getContext())))
                    .zIndex(1f);
            Marker marker = mapFragment.getMapView().addMarker(options);
            // Attaches the Proximity as the marker tag so that code handling the marker can read
            // it back with getTag().
            marker.setTag(proximity);
        }

        if (!allPoints.isEmpty()) {
            // Clears the manual-move flag that the camera-idle listener checks, so the next camera
            // idle is not reported through onMapMoveEnded unless the flag is set again.
            mapFragment.setNextCameraChangeIsManual(false);
        }

        drawCircleAroundCurrentPosition();
    }

    public void clearMarkers() {
        mapFragment.getMapView().clear();
    }

    public void showLastSearchedLocationInMap() {
        if (lastSearchedLocation != null) {
            // zIndex 2 keeps the searched-location pin above the proximity markers, which use 1.
            MarkerOptions firstMarker = new MarkerOptions()
                    .position(new LatLng(lastSearchedLocation.getLatitude(), lastSearchedLocation.getLongitude()))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_around_me_pin))
                    .zIndex(2f);
            mapFragment.getMapView().addMarker(firstMarker);
            MapTools.zoomToPosition(new LatLng(lastSearchedLocation.getLatitude(), lastSearchedLocation.getLongitude()), mapFragment.getMapView(), shouldMapAnimate);
            // One-shot: only the zoom that follows a replay skips the animation.
            if (!shouldMapAnimate) {
                shouldMapAnimate = true;
            }
        }
    }

    public void showPoiName(String poiName) {
        if (mapFragment != null) {
            mapFragment.addAdditionnalInfos(poiName);
        }
    }

    @Override
    public void locOutsideBounds() {
        if (notInBounds != null) {
            showView(notInBounds);
        }

        // While the location is out of bounds the map view is made non-clickable; showLoading
        // makes it clickable again, and showError makes it non-clickable.
        if (mapFragment != null && mapFragment.getView() != null) {
            mapFragment.getView().setClickable(false);
        }
    }

    @Override
    public void showLoading() {
        hideView(notInBounds);
        if (mapFragment != null && mapFragment.getView() != null) {
            mapFragment.getView().setClickable(true);
        }
    }

    @Override
    public void showError(Exception e) {
        hideView(notInBounds);
        if (mapFragment != null && mapFragment.getView() != null) {
            mapFragment.getView().setClickable(false);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mapFragment.showActionsContainer();
        mapFragment.removeTouchableWrapperListener();
        UiSettings uiSettings = googleMap.getUiSettings();
        // Turns off the map's own my-location button.
        uiSettings.setMyLocationButtonEnabled(false);

        setListenerOnMap();
    }

    @Override
    public void onMapCreated(GoogleMap googleMap) {
        // Shows the out-of-bounds banner only when nothing was cached. Otherwise it replays the
        // cached response, and a null response makes showProximities return at its guard.
        if (!Contents.get().inBounds() && lastProximities == null) {
            locOutsideBounds();
        } else {
            if(lastProximities!=null){
                shouldMapAnimate=false;
            }
            showProximities(lastProximities);
        }
        if (getView() != null) {
            MapWrapperLayout mapWrapperLayout = getView().findViewById(R.id.map_container);
            // The wrapper gets the real map parent, the map, and a 57 dp bottom offset converted
            // to pixels, which it uses to shift touches onto the open info window.
            mapWrapperLayout.init(mapFragment.getRealMapParentViewGroup(), googleMap, (int) Tools.convertDpToPixel(57, getActivity()));
            //Info window adapter
            googleMap.setInfoWindowAdapter(new AroundMeV3InfoWindowAdapter(getActivity(), mapWrapperLayout, listener));
            googleMap.setOnMapLongClickListener(this);
        }
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        if (listener != null) {
            listener.onLongClick(latLng);
        }
    }

    private void setListenerOnMap() {
        mapFragment.setOnTouchListener(new GenericMapTouchableWrapperLayout.OnTouchListener() {
            @Override
            public void onTouch() {
                // The center overlay appears on touch and, if the finger is still down 100 ms
                // later, drops to 10% opacity; onRelease restores full opacity.
                centerPositionOverlay.setVisibility(View.VISIBLE);
                touched = true;
                centerPositionOverlay.postDelayed(
                        () -> {
                            if (touched) {
                                centerPositionOverlay.setAlpha(0.1f);
                            }
                        }
                        , 100);
            }

            @Override
            public void onRelease() {
                touched = false;
                centerPositionOverlay.setAlpha(1f);
            }
        });
        // Runs after every camera stop, whether programmatic or not. The circle is redrawn each
        // time, but the target is sent to the listener only when the fragment is attached and the
        // flag marks the move as manual.
        mapFragment.getMapView().setOnCameraIdleListener(() -> {
            drawCircleAroundLastSearchLocation();
            if (isAdded() && mapFragment.isNextCameraChangeIsManual()) {
                LatLng location = mapFragment.getMapView().getCameraPosition().target;
                if (listener != null) {
                    listener.onMapMoveEnded(location);
                }
            }
        });
    }

    @Override
    public void onCenterActionClick() {
        if (mapFragment == null) {
            return;
        }
        // Cleared before the null checks, so even a re-center that does nothing leaves the flag
        // off.
        mapFragment.setNextCameraChangeIsManual(false);
        if (allPoints == null || mapFragment.getMapView() == null || !isAdded()) {
            return;
        }
        // Fits the camera to all drawn proximity markers, padded by padding_level_aroundme.
        MapTools.centerMap(allPoints, mapFragment.getMapView(), true, getResources().getDimensionPixelSize(R.dimen.padding_level_aroundme));
    }

    @Override
    public void onCenterOnUserLocDone() {
        // Hides the center overlay and redraws the circle around the current location; the flag is
        // cleared only when a listener is set.
        centerPositionOverlay.setVisibility(View.GONE);
        if (listener != null) {
            mapFragment.setNextCameraChangeIsManual(false);
            listener.onMapCenteredOnUser();
        }
        drawCircleAroundCurrentPosition();
    }

    public void setListener(AroundMeV3MapFragmentListener listener) {
        this.listener = listener;
    }

    public void setLastSearchedLocation(Location location) {
        this.lastSearchedLocation = location;
        // location must be non-null here. It is reverse-geocoded, and its name is shown on the map
        // only when the result is non-empty.
        String locationName = MapTools.geocodeLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
        if (!TextUtils.isEmpty(locationName)) {
            showPoiName(locationName);
        }
    }


    /*
     * Two behaviors for drawing isochrone
     * If we are looking around the current location : draw circle around current location
     * If we are looking around a searched location, draw circle in that searched location too
     * */

    /*
     *
     * Look around current location => center of the isochrone is always the current location
     * */
    private MapTools.IsochronCircleMarkerWrapper distanceMarker = null;

    private void drawCircleAroundCurrentPosition() {
        if (!isAdded()) {
            return;
        }
        // The stored location may be null; it is passed to MapTools as is.
        Location lastLocation = Contents.get().getLocation();
        // Only one circle exists at a time: the previous one is removed before a new one is drawn.
        if (distanceMarker != null) {
            distanceMarker.remove();
            distanceMarker = null;
        }
        distanceMarker = MapTools.drawCircleAroundCurrentPosition(mapFragment.getMapView(), lastLocation, getResources().getDimensionPixelSize(R.dimen.map_circle_width), getResources().getInteger(R.integer.map_circle_radius), getResources().getColor(R.color.map_circle_color_light), R.drawable.ico_marker_distance_light);
    }

    /*
     * Look around last searched location => center of the isochrone is the current location if the last searched location is not too far from current location
     * The current location is too far away if the distance between them is more than 10m
     * */
    private void drawCircleAroundLastSearchLocation() {
        if (!isAdded()) {
            return;
        }
        Location lastLocation = Contents.get().getLocation();
        if (lastSearchedLocation == null) {
            return;
        }
        // Without a current location the center falls back to the searched location, so the
        // distance below is 0 and the light circle is drawn around the searched location.
        Location center = lastLocation != null ? lastLocation : lastSearchedLocation;

        if (distanceMarker != null) {
            distanceMarker.remove();
            distanceMarker = null;
        }
        // Location.distanceTo returns meters. A searched point 8 m from the user gets the light
        // circle around the user; one 50 m away gets the standard circle around the searched
        // point.
        float distanceLocations = center.distanceTo(lastSearchedLocation);
        if (distanceLocations <= 10) {
            //if last searched location isn't too far from current location, it is possible to look get around it with the same behavior as get around current position
            distanceMarker = MapTools.drawCircleAroundCurrentPosition(mapFragment.getMapView(), center, getResources().getDimensionPixelSize(R.dimen.map_circle_width), getResources().getInteger(R.integer.map_circle_radius), getResources().getColor(R.color.map_circle_color_light), R.drawable.ico_marker_distance_light);
        } else {
            //Otherwise, draw the circle around the searched location.
            distanceMarker = MapTools.drawCircleAroundCurrentPosition(mapFragment.getMapView(), lastSearchedLocation, getResources().getDimensionPixelSize(R.dimen.map_circle_width), getResources().getInteger(R.integer.map_circle_radius), getResources().getColor(R.color.map_circle_color), R.drawable.ico_marker_distance);
        }
    }


    /**
     * Fades to transparent over 300 ms and sets GONE only when the animation ends.
     */
    private void hideView(View view) {
        view.animate().alpha(0f).setDuration(300).withEndAction(() -> view.setVisibility(View.GONE)).start();
    }

    private void showView(View view) {
        // Visibility is set first and alpha is animated back to 1, since hideView leaves the view
        // at alpha 0.
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(300).start();
    }

}
