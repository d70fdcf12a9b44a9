/*
 * Follows a ride sharing user journey on a live map. onCreate reads the journey id and type from
 * its own extras, or from the push message keys, builds the map fragment, feeds device locations
 * to UsersNavigation and starts TrackingService. Once the map is ready, and after each
 * UserNavigationRideSharingRequestActionSuccess event, updateRoute reloads the journey.
 * showUserJourney builds the participants and the pager on the first load, then refreshes
 * requests, markers and camera on every load. The broadcast receivers, the EventBus subscription
 * and the static navigating flag are active only between onResume and onPause.
 */
package com.is.android.views.userjourneys.navigation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.domain.ridesharing.Request;
import com.is.android.domain.ridesharing.userjourney.UserJourney;
import com.is.android.domain.ridesharing.userjourney.UserJourneys;
import com.is.android.infrastructure.fcm.FcmMessage;
import com.is.android.infrastructure.fcm.FcmMessageType;
import com.is.android.infrastructure.location.LocationLiveData;
import com.is.android.infrastructure.services.TrackingService;
import com.is.android.tools.Tools;
import com.is.android.views.base.BaseActivity;
import com.is.android.views.base.fragments.GenericMapFragment;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import timber.log.Timber;

/**
 * In-ride map of a ride sharing user journey: the other participants (pick up, drop off, their live
 * position), one page each under the map. While it is shown, the ride is tracked
 * ({@link TrackingService}) and the ride sharing pushes open popups over it.
 */
public class MapNavigationActivity extends BaseActivity implements GenericMapFragment.MapViewCreatedListener {

    /**
     * True while the screen is shown: pushes then lead here rather than to the waiting room.
     */
    public static boolean navigating;

    /**
     * Comes from the TrackingService extras or, failing those, from the push message keys; if it
     * is still null, updateRoute closes the screen.
     */
    private String userJourneyId;
    /**
     * May stay null until the first loaded journey supplies its own type.
     */
    private String rideSharingType;
    /**
     * Holds the map and both the current and the other users; every marker and camera update goes
     * through it.
     */
    private UsersNavigation usersNavigation;
    private ViewPager usersPager;
    /**
     * Created on the first load that finds no other users yet; later loads reuse it and only
     * notify it.
     */
    private UserNavigationPagerAdapter pagerAdapter;
    /**
     * Created anew on each onResume and unregistered in onPause.
     */
    private DynamicRideShareReceiver dynamicRideShareReceiver;

    /**
     * Position pushes of the other participants.
     */
    private final BroadcastReceiver positionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Pushes without a sender id or a latitude are ignored.
            String senderId = intent.getStringExtra(FcmMessage.USER_JOURNEY_ID_FROM);
            if (senderId != null && intent.getStringExtra(FcmMessage.USER_LAT) != null) {
                // The position is stored first, so the marker is redrawn from the new value.
                usersNavigation.updateOtherUserLocation(intent, senderId);
                usersNavigation.updateLocationMarker();
            }
        }
    };

    /**
     * Puts the extras under the TrackingService keys, which are the first ones onCreate reads.
     */
    public static Intent getIntent(Context context, String userJourneyId, String rideSharingType) {
        return new Intent(context, MapNavigationActivity.class)
                .putExtra(TrackingService.INTENT_ID_JOURNEY, userJourneyId)
                .putExtra(TrackingService.INTENT_RIDESHARING_TYPE, rideSharingType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_navigation_activity);
        Tools.configureToolbar(this, R.id.toolbar, R.string.map_navigation_title);

        Intent intent = getIntent();
        userJourneyId = intent.getStringExtra(TrackingService.INTENT_ID_JOURNEY);
        rideSharingType = intent.getStringExtra(TrackingService.INTENT_RIDESHARING_TYPE);
        // Fallback for push intents, whose extras use the message keys.
        if (userJourneyId == null) {
            userJourneyId = intent.getStringExtra(FcmMessage.USER_JOURNEY_ID);
        }
        if (rideSharingType == null) {
            rideSharingType = intent.getStringExtra(FcmMessage.RS_TYPE);
        }

        usersNavigation = new UsersNavigation(this);
        usersPager = findViewById(R.id.users_pager);
        // Swiping to a participant's page centers the map on that participant.
        usersPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                usersNavigation.centerWithCurrentUser(position);
            }
        });

        GenericMapFragment.MapOptions options = new GenericMapFragment.MapOptions();
        // Interactive map: full map rather than lite mode, pinch zoom on, bottom bar and zoom
        // buttons off.
        options.setLiteModeActive(false);
        options.setPinchZoomActive(true);
        options.setBottomBarActive(false);
        options.setZoomControlsActive(false);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.map_container, GenericMapFragment.newInstance(this, options))
                .commit();

        // Observed with the activity as lifecycle owner, so locations arrive only while it is
        // started, and the observer is removed on destroy.
        new LocationLiveData(this, Contents.get().appNetworkManager, true)
                .observe(this, location -> usersNavigation.updateCurrentLocation(location));

        // The ride is tracked (position sent to the server) while this journey is followed.
        startService(new Intent(this, TrackingService.class)
                .putExtra(TrackingService.INTENT_ID_JOURNEY, userJourneyId)
                .putExtra(TrackingService.INTENT_RIDESHARING_TYPE, rideSharingType));
    }

    @Override
    public void onMapCreated(GoogleMap googleMap) {
        // The map must be set before updateRoute, because showUserJourney draws markers and moves
        // the camera on it.
        usersNavigation.setMapView(googleMap);
        updateRoute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read statically from outside this class; reset in onPause.
        navigating = true;
        dynamicRideShareReceiver = new DynamicRideShareReceiver(this);
        IntentFilter rideSharingFilter = new IntentFilter();
        rideSharingFilter.addAction(FcmMessageType.NEWREQUEST.getType());
        rideSharingFilter.addAction(FcmMessageType.USERACCEPTED.getType());
        rideSharingFilter.addAction(FcmMessageType.NEWJOURNEY.getType());
        // One receiver handles new requests, accepted users and new journeys; position pushes have
        // their own receiver below.
        registerReceiver(dynamicRideShareReceiver, rideSharingFilter);
        registerReceiver(positionReceiver, new IntentFilter(FcmMessageType.UPDATEPOSITION.getType()));
        // Subscribes onEventMainThread, so actions confirmed on participant pages trigger a
        // reload.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        // Undoes exactly what onResume registered; the next onResume registers everything again.
        navigating = false;
        unregisterReceiver(dynamicRideShareReceiver);
        unregisterReceiver(positionReceiver);
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /**
     * A pick up or a completion was sent from a participant's page.
     */
    public void onEventMainThread(UserNavigationRideSharingRequestActionSuccess event) {
        // The event's fields are not read; any confirmed action reloads the whole journey.
        updateRoute();
    }

    /**
     * Reloads the user journey and its requests, and redraws the participants.
     */
    public void updateRoute() {
        // Without an id nothing can be loaded, so the screen closes.
        if (userJourneyId == null) {
            finish();
            return;
        }
        Contents.get().getInstantService().getUserJourneys(userJourneyId, new Callback<UserJourneys>() {
            @Override
            public void success(UserJourneys userJourneys, Response response) {
                // An answer that arrives while the activity is finishing, or that holds no
                // journey, is dropped.
                if (isFinishing() || userJourneys == null || userJourneys.getUserjourneys() == null
                        || userJourneys.getUserjourneys().isEmpty()) {
                    return;
                }
                // Only the first journey of the answer is shown.
                showUserJourney(userJourneys.getUserjourneys().get(0));
            }

            @Override
            public void failure(RetrofitError error) {
                if (error.getKind() == RetrofitError.Kind.CONVERSION) {
                    Timber.e(error);
                } else {
                    Timber.w(error, "user journey not loaded");
                }
            }
        });
    }

    private void showUserJourney(UserJourney userJourney) {
        // A type given by the intent wins; otherwise the journey's own type is used.
        if (rideSharingType == null) {
            rideSharingType = userJourney.getRidesharingtype();
        }
        // Participants and pager are built once, while UsersNavigation has no other users; later
        // calls only refresh them.
        if (usersNavigation.sizeOtherUsers() == 0) {
            UserNavigation currentUser = new UserNavigation(this);
            currentUser.setUserJourneyId(userJourney.getId());
            currentUser.setRideSharingType(rideSharingType);
            usersNavigation.setCurrentUser(currentUser);

            // The participants are those of the requests already agreed.
            ArrayList<UserNavigation> otherUsers = new ArrayList<>();
            if (userJourney.getRequests() != null) {
                for (Request request : userJourney.getRequests()) {
                    // Pending, refused and canceled requests are skipped; any other status, such
                    // as accepted, makes the request's user a participant with a page.
                    if (!Request.RequestStatus.PENDING.equals(request.getStatus())
                            && !Request.RequestStatus.REFUSED.equals(request.getStatus())
                            && !Request.RequestStatus.CANCELED.equals(request.getStatus())) {
                        otherUsers.add(UserNavigation.createFromRequest(this, userJourney, request));
                    }
                }
            }
            usersNavigation.setOtherUsers(userJourney, otherUsers);
            pagerAdapter = new UserNavigationPagerAdapter(getSupportFragmentManager(), otherUsers, rideSharingType);
            usersPager.setAdapter(pagerAdapter);
        }
        // Runs on every load, so statuses changed by pickups or completions reach the markers and
        // the pages.
        usersNavigation.updateRequests(userJourney.getRequests());
        usersNavigation.invalidateMarkersAndCamera();
        // The pages are asked to refresh after each reload.
        pagerAdapter.notifyDataSetChanged();

        // Once every ride is over, the tracking stops.
        if (usersNavigation.rideFinished()) {
            // Stopping goes through an ACTION_STOP intent to the same service that onCreate
            // started.
            startService(new Intent(this, TrackingService.class).setAction(TrackingService.ACTION_STOP));
            usersNavigation.stopGuidance();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
