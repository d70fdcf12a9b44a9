/*
 * Shows the parks of the first airport both as a list and as markers on a child map fragment.
 * onCreateView fills the parks field and the adapter, then adds the map fragment. Once the map has
 * loaded, the overlay is rebuilt from the same list and the markers map is set. A row tap or a
 * marker tap opens ParkInfoActivity for that park, and the center action frames the map on the
 * overlay again.
 */
package com.is.android.views.othermodes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.overlay.ParksOverlay;
import com.is.android.domain.network.location.parks.Park;
import com.is.android.domain.trip.results.pathinfo.flightpathinfo.Airpark;
import com.is.android.tools.MapTools;
import com.is.android.views.base.adapter.GenericRecycleViewAdapter;
import com.is.android.views.base.fragments.GenericMapFragment;
import com.is.android.views.base.fragments.GenericRecyclerViewFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class AirParksListFragment extends GenericRecyclerViewFragment<Airpark>
        implements GenericMapFragment.MapViewCreatedListener, GoogleMap.OnMarkerClickListener, GenericMapFragment.OnGenericMapActions, GenericRecycleViewAdapter.OnItemClickListener {

    private AirParksAdapter adapterPark;
    private ParksOverlay airParkOverlay;
    private GenericMapFragment mapFragment;
    /**
     * The keys are compared with park ids in onMarkerClick, and findIdByMarker searches the
     * entries by marker value.
     */
    private Map<String, Marker> markers;
    /**
     * The list, the overlay and the marker lookup all share this one list; it is set in setData
     * before the map can load.
     */
    private List<Airpark> parks;


    public static AirParksListFragment newInstance() {
        return new AirParksListFragment();
    }

    @Override
    protected int getLayout() {
        return R.layout.airpark_fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        adapterPark = new AirParksAdapter(this);
        buildAdapter(adapterPark);
        // setData runs before the map fragment is added, so parks is already filled when the
        // map-loaded callback loops over it.
        setData();

        // map
        airParkOverlay = new ParksOverlay(getContext());
        // Stays empty until the map loads, so marker lookups before then find nothing.
        markers = new HashMap<>();
        mapFragment = GenericMapFragment.newInstance(this, false, true);
        mapFragment.setOnActionsListener(this);

        getChildFragmentManager().beginTransaction().add(R.id.airport_park_map_container, mapFragment).commit();

        return view;
    }

    void setData() {
        // Only the parks of the first airport in the manager's list are shown.
        parks = Contents.get().getAirportManager().getAirports().get(0).getParks();
        adapterPark.update(parks);
    }

    private Park onSelectedPark(int position) {
        return adapterPark.getItem(position);
    }

    @Override
    public void onMapCreated(GoogleMap map) {
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.getUiSettings().setZoomControlsEnabled(false);
        // Markers and camera framing wait for the map to load; clearing first drops markers and
        // items left from an earlier load.
        map.setOnMapLoadedCallback(() -> {
            airParkOverlay.clearMarker();
            airParkOverlay.clear();
            for(Airpark airpark : parks) {
                airParkOverlay.addItem(airpark, airpark.getParkIconColor());
            }

            // Replaces the empty map made in onCreateView with the markers just placed.
            markers = MapTools.addMarkers(airParkOverlay, map);
            MapTools.goToOverlayItems(airParkOverlay, map, getActivity().getResources().getDimensionPixelSize(R.dimen.padding_level_roadmap), -1, true);

            // The marker click listener is set only after the markers exist.
            mapFragment.getMapView().setOnMarkerClickListener(this);

        });
    }


    @Override
    public boolean onMarkerClick(Marker marker) {
        String markerId = findIdByMarker(marker);
        Airpark airPark = null;
        // Every park is checked, so if two parks share an id, the last one wins.
        for(Airpark item : parks) {
            if(  item.getId().equals(markerId) )
                airPark = item;
        }
        if(airPark != null){
            ParkInfoActivity.launchActivityWithParkSelected(getActivity(), airPark);
        }
        // Returning false lets the map also run its default marker handling after the activity is
        // launched.
        return false;
    }

    private String findIdByMarker(Marker marker) {
        // containsValue guards the loop; a marker not in the map is logged and gives an empty id.
        if (markers != null && markers.containsValue(marker)) {
            for (Map.Entry<String, Marker> pair : markers.entrySet()) {
                if (marker.equals(pair.getValue())) {
                    return pair.getKey();
                }
            }
            return "";
        }
        Timber.i("marker doesnt exist " + marker.getId());
        return "";
    }

    @Override
    public void onCenterActionClick() {
        // Before the map exists there is nothing to frame, so the click does nothing.
        if (mapFragment.getMapView() != null) {
            MapTools.goToOverlayItems(airParkOverlay, mapFragment.getMapView(), getActivity().getResources().getDimensionPixelSize(R.dimen.padding_level_roadmap), -1, true);
        }
    }

    @Override
    public void onItemClick(int position) {
        ParkInfoActivity.launchActivityWithParkSelected(getActivity(), onSelectedPark(position));
    }
}
