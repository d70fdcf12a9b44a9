/*
 * Shows places near a location in a map child and a list child, and drives a presenter that
 * fetches those places. A search starts from device location updates in the view model (only while
 * the map follows the user), from panning or long-pressing the map, or from a place returned by
 * the search screen. Every search goes through getProximityPoints, which records the location and
 * asks the presenter. The presenter answers through the MVP view methods, each forwarded to both
 * children. Item taps open detail, departure or walking screens, and on resume either a queued
 * search runs or the last response is redrawn.
 */
package com.is.android.views.aroundmev3;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.maps.model.LatLng;
import com.calberio.tagmanager.interfaces.Trackable;
import com.calberio.tagmanager.tags.BaseTag;
import com.calberio.tagmanager.tags.ISTag;
import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.domain.ProximitiesResponse;
import com.is.android.domain.aroundme.Proximity;
import com.is.android.domain.network.location.BikePark;
import com.is.android.domain.network.location.Place;
import com.is.android.domain.network.location.line.Line;
import com.is.android.domain.network.location.stop.StopArea;
import com.is.android.domain.network.location.stop.StopPoint;
import com.is.android.domain.poi.POI;
import com.is.android.helper.tracking.xiti.XitiAdapter;
import com.is.android.infrastructure.location.FusedLocationClient;
import com.is.android.tools.MapTools;
import com.is.android.tools.Tools;
import com.is.android.views.MainCalbeRio;
import com.is.android.views.aroundmev3.list.AroundMeV3ListFragment;
import com.is.android.views.aroundmev3.map.AroundMeV3MapFragment;
import com.is.android.views.map.MapWalkToProximityActivity;
import com.is.android.views.roadmapv2.timeline.view.BikeParkDetailsActivity;
import com.is.android.views.roadmapv2.timeline.view.steps.stand.StandDetailsActivity;
import com.is.android.views.roadmapv2.timeline.view.steps.stand.TimelineStandInterface;
import com.is.android.views.schedules.nextdepartures.NextDeparturesNavigationHelper;
import com.is.android.views.schedules.stops.LineDetailTabFragment;
import com.is.android.views.search.SearchTabActivity;
import com.ncapdevi.fragnav.BottomBarOptions;
import com.ncapdevi.fragnav.NavigationFragment;
import com.ncapdevi.fragnav.ToolbarOptions;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import timber.log.Timber;

public class AroundMeV3Fragment extends NavigationFragment implements AroundMeV3MVP.View,
        AroundMeV3MapFragment.AroundMeV3MapFragmentListener,
        Trackable,
        FusedLocationClient.PermissionRequester {

    /**
     * Request code for the bike park details screen; the activity, not this fragment, starts it,
     * so the result goes to the activity.
     */
    private static final int REQUEST_VIEW_BIKE_PARK = 2700;
    /**
     * Minimum distance in metres between the last searched location and a new one before a new
     * search is made; the test is strictly greater, so a move of exactly 100 m does not refresh.
     */
    private static final int LOC_CHANGE_DELTA_REFRESH = 100;

    private AroundMeV3Presenter aroundMePresenter;
    /**
     * Search queued by onActivityResult and run from onResume; cleared after posting so it runs
     * once.
     */
    private Runnable newSearchOnResumeRunnable;
    /**
     * Location of the most recent search, null until the first one; it is the reference for
     * distance checks and the walking origin for item taps.
     */
    private Location lastUsedLocation;
    /**
     * Last response from the presenter, redrawn into both children on resume when no search is
     * queued.
     */
    private ProximitiesResponse lastProximities;
    private Handler handler;
    /**
     * Set by the first search, after which location updates only search again once the device has
     * moved past the threshold.
     */
    private boolean firstApiCallDone;
    /**
     * True while the map follows the user; panning, long-pressing or a search result clears it,
     * and onMapCenteredOnUser sets it again.
     */
    private boolean userCentered = true;
    private AroundMeV3MapFragment aroundMeMapFragment;
    private AroundMeV3ListFragment aroundMeListFragment;
    /**
     * Line of the last tapped stop area, read by getContext to build tracking tags.
     */
    private Line line;
    private ProximityViewModel viewModel;
    /**
     * Saved view state of the app bar, written in onPause and restored in onResume.
     */
    private SparseArray<Parcelable> appBarLayoutSavedState;

    public AroundMeV3Fragment() {
        // Created in the constructor, so the handler is bound to the looper of the thread that
        // builds the fragment.
        handler = new Handler();
        appBarLayoutSavedState = new SparseArray<>();
    }

    public static AroundMeV3Fragment newInstance() {
        return new AroundMeV3Fragment();
    }

    @Override
    @Nullable
    public ToolbarOptions hasToolbar() {
        return new ToolbarOptions.Builder().setTitle(getString(Parameters.hasBottomBar() ? R.string.bottom_bar_item_around_me
                : R.string.nav_aroundme)).build();
    }

    @Override
    @Nullable
    public BottomBarOptions hasBottomBar() {
        return new BottomBarOptions.Builder().build();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FusedLocationClient.checkPermission(this);
        // The factory receives the location client held by the application, so the view model's
        // location updates come from that client.
        ViewModelProvider viewModelProvider = ViewModelProviders.of(this, new AroundMeViewModelFactory(((ISApp) this.getActivity().getApplication()).locationClient));
        viewModel = viewModelProvider.get(ProximityViewModel.class);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.aroundme_v3_fragment, container, false);
        setHasOptionsMenu(true);
        View appBarLayout = view.findViewById(R.id.app_bar_layout);
        // Save must be enabled for saveHierarchyState in onPause to record the app bar's state.
        appBarLayout.setSaveEnabled(true);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both children are replaced each time the view is created: the list is always a new
        // instance, while the map instance is reused.
        initList();
        initMap();
        // The presenter is created once per fragment instance and survives view recreation,
        // keeping this fragment as its view.
        if (aroundMePresenter == null) {
            aroundMePresenter = new AroundMeV3Presenter();
            aroundMePresenter.attachView(this);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // listen for location updates on the ViewModel
        viewModel.getLocation().observe(getViewLifecycleOwner(), location -> {
            if (location != null) {
                // The first update always searches; after that, with the last search 150 m away a
                // search runs, at 80 m it does not, and while userCentered is false updates are
                // ignored.
                if (userCentered && (!firstApiCallDone || hasLocationChangedEnough(lastUsedLocation, location))) {
                    getProximityPoints(location);
                }
            }
        });
    }

    @Override
    public void onMapMoveEnded(LatLng latLng) {
        // The map centre is wrapped in a Location so distanceTo can compare it with the last
        // search; the provider string only labels it.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latLng.latitude);
        location.setLongitude(latLng.longitude);
        // Camera moves within 100 m of the last search do nothing; a larger move stops following
        // the user and searches around the new centre.
        if (hasLocationChangedEnough(lastUsedLocation, location)) {
            userCentered = false;
            Timber.i("onMapMoveEnded getProximityPoints around new map center");
            getProximityPoints(location);
        }
    }

    @Override
    public void onLongClick(LatLng latLng) {
        // A long press searches without a distance check, after clearing markers and pinning the
        // pressed point.
        userCentered = false;

        Location location = new Location("search");
        location.setLatitude(latLng.latitude);
        location.setLongitude(latLng.longitude);

        aroundMeMapFragment.clearMarkers();
        aroundMeMapFragment.setLastSearchedLocation(location);
        aroundMeMapFragment.showLastSearchedLocationInMap();
        getProximityPoints(location);

        // The reverse-geocoded address is shown as the place label only when it is not empty.
        String posText = MapTools.geocodeLatLng(latLng);

        if (!TextUtils.isEmpty(posText)) {
            showPoiName(posText);
        }
    }

    @Override
    public void onMapCenteredOnUser() {
        userCentered = true;
    }

    @Override
    public void onStopAreaClicked(Line line, StopArea stopArea) {
        this.line = line;
        // Lines whose search mode is "TWO_STATIONS" open the line detail tabs; every other case,
        // including a null line, opens next departures.
        if (line != null && line.getSchedulesearchmode() != null && line.getSchedulesearchmode().equals("TWO_STATIONS")) {
            if (getActivity() != null) {
                LineDetailTabFragment.Companion.showFragment((MainCalbeRio) getActivity(), line, stopArea);
                ISApp.Companion.getTagManager().track(this, "AP_recherche", "event");
            }
        } else {

            LatLng fromPosition = null;
            LatLng toPosition = null;

            // Walking origin and destination are passed only after a search has set a location;
            // otherwise both stay null.
            if (null != lastUsedLocation) {
                fromPosition = new LatLng(lastUsedLocation.getLatitude(), lastUsedLocation.getLongitude());
                toPosition = stopArea.getPosition();
            }


            NextDeparturesNavigationHelper.INSTANCE.launchFragment( (MainCalbeRio) getActivity(),
                    line,
                    stopArea.getId(),
                    stopArea.getName(),
                    null,
                    null,
                    fromPosition,
                    toPosition);
            // The tracking event is sent only when a line was given.
            if (line != null) {
                ISApp.Companion.getTagManager().track(this, "AP_recherche", "event");
            }
        }
    }

    @Override
    public void onBikeParkClicked(BikePark bikePark) {
        Intent intentTransition = new Intent(getContext(), BikeParkDetailsActivity.class);
        // The bike park travels through the Contents singleton rather than the intent, so it must
        // be set before the activity starts.
        Contents.get().setBikePark(bikePark);
        intentTransition.putExtra("intent_object", true);
        if (getActivity() != null) {
            getActivity().startActivityForResult(intentTransition, REQUEST_VIEW_BIKE_PARK);
        }
    }

    @Override
    public void onParkClicked(TimelineStandInterface timelineStandInterface) {
        // The stand is handed over through Contents, set before the intent is built.
        Contents.get().setStand(timelineStandInterface);
        startActivity(StandDetailsActivity.getSingleStandIntent(getContext()));
    }

    @Override
    public void onStopPointClicked(Line line, StopPoint stopPoint) {
        LatLng fromPosition = null;
        LatLng toPosition = null;

        if (null != lastUsedLocation) {
            fromPosition = new LatLng(lastUsedLocation.getLatitude(), lastUsedLocation.getLongitude());
            toPosition = stopPoint.getPosition();
        }

        NextDeparturesNavigationHelper.INSTANCE.launchFragment((MainCalbeRio) getActivity(),
                line,
                stopPoint,
                null,
                fromPosition,
                toPosition);

        ISApp.Companion.getTagManager().track(this, "AP_recherche", "event");
    }

    @Override
    public void onProximityClicked(Proximity proximity) {
        Intent intent = new Intent(getActivity(), MapWalkToProximityActivity.class);
        intent.putExtra("intent_proximity_key", proximity);
        // The walking origin is the last searched location, which getProximityPoints sets before
        // results are requested.
        intent.putExtra("intent_walk_from_key", new LatLng(lastUsedLocation.getLatitude(), lastUsedLocation.getLongitude()));
        startActivity(intent);
    }

    private void initMap() {
        if (aroundMeMapFragment == null) {
            aroundMeMapFragment = AroundMeV3MapFragment.newInstance();
            aroundMeMapFragment.setListener(this);
        }
        // commitNow attaches the child at once, so the presenter's calls that follow can reach it.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.around_me_map_fragment_container, aroundMeMapFragment).
                commitNow();
    }

    private void initList() {
        aroundMeListFragment = AroundMeV3ListFragment.newInstance();
        aroundMeListFragment.setListener(this);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.around_me_list_fragment_container, aroundMeListFragment).
                commitNow();
    }

    @Override
    public void showProximities(@NonNull ProximitiesResponse proximitiesRes) {
        // Cached so onResume can redraw both children without a new request.
        lastProximities = proximitiesRes;
        aroundMeMapFragment.showProximities(proximitiesRes);
        aroundMeListFragment.showProximities(proximitiesRes);
    }

    @Override
    public void locOutsideBounds() {
        aroundMeMapFragment.locOutsideBounds();
        aroundMeListFragment.locOutsideBounds();
    }

    @Override
    public void showLoading() {
        aroundMeMapFragment.showLoading();
        aroundMeListFragment.showLoading();
    }

    @Override
    public void showError(@Nullable Exception pError) {
        aroundMeMapFragment.showError(pError);
        aroundMeListFragment.showError(pError);
    }

    /**
     * Every search passes here: the location is stored first so later distance checks compare
     * against the requested point even while loading, then the map pins it and the presenter is
     * asked.
     */
    private void getProximityPoints(Location location) {
        lastUsedLocation = location;
        firstApiCallDone = true;
        aroundMeMapFragment.setLastSearchedLocation(lastUsedLocation);
        aroundMePresenter.getProximityPoints(location);
    }

    private void showPoiName(String name) {
        aroundMeMapFragment.showPoiName(name);
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeAndOnConnected();

        // Restore the app bar state.
        if (getView()!= null && appBarLayoutSavedState != null) {
            getView().findViewById(R.id.app_bar_layout).restoreHierarchyState(appBarLayoutSavedState);
        }
    }

    /**
     * A queued search is posted to the handler and runs on a later pass of the message loop;
     * otherwise a cached response is redrawn with its pin, since children rebuilt in onViewCreated
     * start empty.
     */
    private void onResumeAndOnConnected() {
        if (newSearchOnResumeRunnable != null) {
            handler.post(newSearchOnResumeRunnable);
            newSearchOnResumeRunnable = null;
        } else if (lastProximities != null) {
            aroundMeMapFragment.setLastSearchedLocation(lastUsedLocation);
            showProximities(lastProximities);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Save the app bar state.
        if (getView()!= null) {
            getView().findViewById(R.id.app_bar_layout).saveHierarchyState(appBarLayoutSavedState);
        }
    }

    private static boolean hasLocationChangedEnough(Location oldLocation, Location newLocation) {
        // No previous search counts as changed, so the first location always searches.
        if (oldLocation == null) {
            return true;
        }

        // Example: distanceTo gives 120.5 m, which is above 100, so the result is true and the
        // distance is logged.
        float distInM = oldLocation.distanceTo(newLocation);
        boolean hasLocationChangedEnough = distInM > LOC_CHANGE_DELTA_REFRESH;
        if(distInM> LOC_CHANGE_DELTA_REFRESH){
            Timber.i("distance to the new location (in m): %s", distInM);
        }
        return hasLocationChangedEnough;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // For REQUEST_CODE_PERMISSION, a still-missing location permission only shows a toast; other codes
        // go to the default handling.
        if (requestCode == FusedLocationClient.REQUEST_CODE_PERMISSION) {
            // Checked only while attached, so getContext and the toast have a context.
            if (isAdded()) {
                if (!FusedLocationClient.checkLocationPermission(getContext())) {
                    onCancel();
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 2005 carries the picked place's coordinates and name; the search is deferred
        // to onResume because results are delivered before the fragment resumes.
        if (resultCode == 2005) {
            final double latitude = data.getDoubleExtra("intent_poi_lat", -1);
            final double longitude = data.getDoubleExtra("intent_poi_lng", 1);
            final String name = data.getStringExtra("intent_poi_name");
            if (Math.abs(latitude - 1) > 0.0000001f && Math.abs(longitude - 1) > 0.0000001f) {
                // The runnable captures the intent so saveRecentCompletion can read it later.
                newSearchOnResumeRunnable = () -> {
                    userCentered = false;
                    Location location = new Location("search");
                    location.setLatitude(latitude);
                    location.setLongitude(longitude);
                    getProximityPoints(location);
                    showPoiName(name);
                    saveRecentCompletion(data);
                };
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void saveRecentCompletion(Intent intent) {
        // Returns without saving when the intent, its extras or a place from it is missing; a
        // missing mode key reads as 0.
        if (intent == null) return;
        Bundle extras = intent.getExtras();
        if (extras == null) return;
        int poiMode = extras.getInt("intent_poi_mode");
        Place place = Tools.getPlaceFromIntent(intent);
        if (place == null) return;
        POI recentCompletion = new POI(poiMode, place);
        Contents.get().getRecentQueriesManager().saveInCompletion(getActivity(), recentCompletion);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_layout, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item opens the search screen with request code 2007; its answer comes back
        // through onActivityResult, which acts only on result code 2005.
        if (getActivity() instanceof Trackable) {
            ISApp.Companion.getTagManager().track((Trackable) getActivity(), "recherche", "page");
        }
        Intent intent = new Intent(getContext(), SearchTabActivity.class);
        intent.putExtra("intent_has_header", true);
        startActivityForResult(intent, 2007);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public List<ISTag> getContext(String route, String viewType) {
        List<ISTag> contextList = new ArrayList<>();
        contextList.add(new BaseTag("chapter1", "a_proximite"));
        contextList.add(new BaseTag("chapter2", XitiAdapter.getMode(line.getMode())));
        contextList.add(new BaseTag("chapter3", XitiAdapter.getMainLine(line.getId())));
        return contextList;
    }

    @Override
    @NotNull
    public Activity getActivityContext() {
        return getActivity();
    }

    @Override
    @NotNull
    public String getPermissionMessage(boolean pIsBySettings) {
        String requestLocationPermissionMessage = getString(R.string.request_location_permission_message);
        String location = getString(R.string.trip_results_request_location_settings);

        // true gives the permission message; false gives the location settings message.
        return pIsBySettings ? requestLocationPermissionMessage : location;
    }

    @Override
    public void onCancel() {
        Tools.toast(getActivity(), getString(R.string.error_retreive_location));
    }

    @Override
    public String getMapped(String action) {
        return "recherche";
    }
}
