/*
 * Shows ride-sharing parks as markers on a map and lets the user start a search from a tapped
 * park. The map lives in a child GenericMapFragment, and once that map is ready the presenter is
 * attached. Attaching loads the parks and calls showRideSharingPark, which fills the overlay and
 * fits the camera. Tapping a marker opens a bottom sheet with the park's name and address and
 * stores the park as a POI. The sheet's buttons open a destination search, and onActivityResult
 * uses the stored POI and the chosen place to build trip parameters before showing trip results or
 * the ad creation screen.
 */
package com.is.android.views.ridesharingparks;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.components.overlay.RideSharingParkOverlay;
import com.is.android.domain.network.location.Place;
import com.is.android.domain.poi.POI;
import com.is.android.domain.ridesharing.RideSharingPark;
import com.is.android.domain.trip.TripParameter;
import com.is.android.tools.MapTools;
import com.is.android.tools.Tools;
import com.is.android.views.MainCalbeRio;
import com.is.android.views.ads.create.CreateAdActivity;
import com.is.android.views.base.fragments.GenericMapFragment;
import com.is.android.views.search.SearchTabActivity;
import com.is.android.views.trip.resultsv2.TripResultsV2Fragment;
import com.is.android.views.trip.search.TripParameterFactory;

import java.util.List;

public class RideSharingParkMapFragment extends Fragment implements RideSharingParkMVP.View, GenericMapFragment.MapViewCreatedListener,
        GenericMapFragment.OnGenericMapActions {

    private GenericMapFragment genericMapFragment;
    private RideSharingParkOverlay rideSharingParkOverlay;
    private RideSharingParkPresenter rideSharingParkPresenter;
    private BottomSheetBehavior<View> behavior;
    /**
     * These request codes tell apart the two destination searches in onActivityResult, so they
     * must stay distinct.
     */
    public static final int SEARCH_FOR_SEE_AD_REQUEST_CODE = 2009;
    public static final int SEARCH_FOR_CREATE_AD_REQUEST_CODE = 2010;

    /**
     * Set on each marker tap and read when a search result returns; while it is null,
     * setArrivalField returns false and no follow-up action runs.
     */
    private POI rideSharingParkPOIClicked;

    View bottomSheet;
    TextView namePark;
    TextView placePark;
    Button seeAdFromButton;
    Button createAdFromButton;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ridesharingpqrk_map_fragment, container, false);
        initViews(v);
        return v;
    }

    private void initViews(View v) {
        bottomSheet = v.findViewById(R.id.bottom_sheet_park_info);
        namePark = v.findViewById(R.id.title_park);
        placePark = v.findViewById(R.id.place_park);
        seeAdFromButton = v.findViewById(R.id.see_ad_from_button);
        createAdFromButton = v.findViewById(R.id.create_ad_button);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter and overlay are created before initMap, since the map-ready callback and
        // the park results use both.
        rideSharingParkPresenter = new RideSharingParkPresenter();
        rideSharingParkOverlay = new RideSharingParkOverlay(getContext());

        initMap();

        behavior = BottomSheetBehavior.from(bottomSheet);
        // The sheet starts hidden and is revealed only when a marker from the overlay is tapped.
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    private void initMap() {
        genericMapFragment = GenericMapFragment.newInstance(this);
        genericMapFragment.setOnActionsListener(this);
        // commitNow attaches the child map fragment synchronously, so it is in place before
        // onViewCreated goes on to the bottom sheet.
        getChildFragmentManager().beginTransaction().replace(R.id.map_container, genericMapFragment).commitNow();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showRideSharingPark(List<RideSharingPark> items) {
        // Parks are added on top of whatever the overlay already holds.
        for (RideSharingPark rideSharingPark : items) {
            rideSharingParkOverlay.addItem(rideSharingPark);
        }
        // If the map view is not ready, the parks are only added to the overlay, and no camera
        // move or marker listener is set up.
        if (genericMapFragment.getMapView() != null) {
            // Fits the camera to all overlay items, using the roadmap padding dimension as the
            // edge inset; onCenterActionClick repeats this exact call.
            MapTools.goToOverlayItems(rideSharingParkOverlay, genericMapFragment.getMapView(), getActivity().getResources().getDimensionPixelSize(R.dimen.padding_level_roadmap), -1, true);
            genericMapFragment.getMapView().setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // A marker that does not belong to this overlay maps to null and is ignored.
                    final RideSharingPark itemFromMarker = (RideSharingPark) rideSharingParkOverlay.getItemFromMarker(marker);
                    if (itemFromMarker != null) {
                        showBottomSheet(itemFromMarker);
                    }
                    // Returning false keeps the map's default marker behaviour, which centres the
                    // camera on the marker and opens its info window.
                    return false;
                }
            });
        }
    }

    private void showBottomSheet(RideSharingPark rideSharingPark) {
        // The collapsed state shows the sheet at its peek height.
        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        RideSharingParkModel rideSharingParkModel = new RideSharingParkModel(rideSharingPark);
        // The POI is stored for onActivityResult, which pairs it with the arrival place picked in
        // the search.
        rideSharingParkPOIClicked = new POI(POI.POIMode.RIDE_SHARING_PARK, rideSharingPark);
        if (rideSharingPark != null) {
            namePark.setText(rideSharingParkModel.getName());
            placePark.setText(rideSharingParkModel.getAddressToDisplay());
        }
        // Both listeners are replaced on every tap, and onActivityResult reads the field, so the
        // latest tapped park is the one used.
        seeAdFromButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseDestination(SEARCH_FOR_SEE_AD_REQUEST_CODE);
            }
        });
        createAdFromButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users who are not logged in get a toast, and no search is launched.
                if (!Contents.get().getUserManager().userLogged()) {
                    Tools.toast(ISApp.getAppContext(), ISApp.getAppContext().getString(R.string.ad_create_not_allowed));
                } else {
                    chooseDestination(SEARCH_FOR_CREATE_AD_REQUEST_CODE);
                }
            }
        });
    }

    /**
     * Opens the search screen with the arrival hint; the request code returns through
     * onActivityResult and decides which follow-up action runs.
     */
    private void chooseDestination(int searchAddressCode) {
        final Intent intent = new Intent(getContext(), SearchTabActivity.class);
        intent.putExtra("intent_search_text_hint", R.string.arrival);
        intent.putExtra("intent_has_flights", Contents.get().getAirportManager().hasAirports());
        intent.putExtra("intentsrcposition", 0);
        startActivityForResult(intent, searchAddressCode);
    }

    @Override
    public void showEmptyResults() {

    }

    @Override
    public void showError(String message) {

    }

    @Override
    public void onMapCreated(GoogleMap googleMap) {
        // The presenter is attached only after the map exists, because attaching starts the park
        // request at once, and its result needs the map view to place markers and set the click
        // listener.
        rideSharingParkPresenter.attachView(this);
    }

    @Override
    public void onCenterActionClick() {
        MapTools.goToOverlayItems(rideSharingParkOverlay, genericMapFragment.getMapView(), getActivity().getResources().getDimensionPixelSize(R.dimen.padding_level_roadmap), -1, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code is not checked; a search that returns no data is turned away by
        // setArrivalField.
        switch (requestCode) {
            case SEARCH_FOR_SEE_AD_REQUEST_CODE:
                if (setArrivalField(data)) {
                    seeAdsFromRideSharingPark();
                }
                break;
            case SEARCH_FOR_CREATE_AD_REQUEST_CODE:
                if (setArrivalField(data)) {
                    createRideSharingAd();
                }
                break;
        }
    }

    /**
     * Returns true only when the result has extras and a place, and a park has been tapped. In
     * that case it asks TripParameterFactory for a TRIP built from the tapped park's POI and the
     * arrival POI.
     */
    private boolean setArrivalField(Intent data) {
        if (data != null) {
            final Bundle extras = data.getExtras();
            if (extras != null) {
                // Bundle.getInt returns 0 when the key is absent.
                final int poiMode = extras.getInt("intent_poi_mode");
                final Place place = Tools.getPlaceFromIntent(data);
                if (place != null) {
                    if (rideSharingParkPOIClicked == null) {
                        return false;
                    }
                    final POI poiArrival = new POI(poiMode, place);
                    final TripParameterFactory tripParameterFactory = new TripParameterFactory();
                    tripParameterFactory.buildTripParameterFroTo(rideSharingParkPOIClicked, poiArrival, TripParameter.TripType.TRIP);
                    return true;
                }
            }
        }
        return false;
    }

    private void seeAdsFromRideSharingPark() {
        // The tapped park is saved to recent queries before the results screen is opened.
        Contents.get().getRecentQueriesManager().saveInCompletion(getContext(), rideSharingParkPOIClicked);
        // The results fragment is shown only when the host activity is MainCalbeRio; in any other
        // host, only the recent query is saved.
        if (getActivity() instanceof MainCalbeRio) {
            final MainCalbeRio activity = (MainCalbeRio) getActivity();
            TripResultsV2Fragment.Companion.showFragment(activity);
        }
    }

    private void createRideSharingAd() {
        final Intent intent = new Intent(getContext(), CreateAdActivity.class);
        // The ad screen gets no park or place extras, only this flag.
        intent.putExtra("use_tp", true);
        startActivity(intent);
    }
}
