/*
 * An IntentService that, for each intent, synchronously fetches the network description, makes the
 * first network current and caches its JSON, then starts the per-feature loads: lines, parks,
 * airports, disruptions, bike and car sharing, alerting and saved places. The mode read from the
 * intent is kept in a field and echoed in the ordered result broadcast, so receivers know why the
 * fetch ran. networkId is read at the start of each intent and shared by the fetch helpers for
 * cache lookups. The broadcast is sent once these calls return, and the shared listener only logs,
 * so the broadcast reports nothing about how those loads turned out.
 */
package com.is.android.infrastructure.services;

import android.app.IntentService;
import android.content.Intent;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.is.android.Contents;
import com.is.android.Parameters;
import com.is.android.components.mapper.JsonMapper;
import com.is.android.data.local.CacheWebService;
import com.is.android.data.local.ManagerInterface;
import com.is.android.domain.CheckPlacesResponse;
import com.is.android.domain.LinesDisruptionsResponse;
import com.is.android.domain.NetworkResponse;
import com.is.android.domain.alerting.AlertingCompat;
import com.is.android.domain.favorites.BuildVersionManager;
import com.is.android.domain.network.Network;
import com.is.android.domain.network.NetworkIds;
import com.is.android.domain.network.location.Place;
import com.is.android.views.MainMenuEvent;

import de.greenrobot.event.EventBus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Iterator;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class FetchNetworkService extends IntentService {

    public static final String INTENT_SUCCESS_FETCHING_NETWORK = "INTENT_SUCCESS_FETCHING_NETWORK";
    public static final String INTENT_DONE_FETCHING_NETWORK = "INTENT_DONE_FETCHING_NETWORK";
    public static final String FETCH_NETWORK_SERVICE_MODE = "FETCH_NETWORK_SERVICE_MODE";
    public static final String FETCH_NETWORK_SERVICE_ID = "INTENT_SUCCESS_FETCHING_ID";
    /**
     * These values are the accepted modes for the FETCH_NETWORK_SERVICE_MODE extra. The Def
     * annotation at the end of the class lists them for lint.
     */
    public static final int CHANGERSERVER = 2; // if network will have to be changed
    public static final int DEFAULT = 1; // fetch network
    public static final int RELOAD_WITH_SCHOLAR_LINES = 3; // reload including scholar lines
    /**
     * An ordered-broadcast receiver registered with priority -1 runs after receivers at the
     * default priority 0.
     */
    public static final int APP_MODULE_BROADCAST_PRIORITY = -1; // do not remove it is for priority in the broadcast receiver

    /**
     * Plain fields are enough here because an IntentService handles its intents one at a time on a
     * single worker thread.
     */
    private int fetchNetworkType;
    private int networkId;
    /**
     * Passed to the managers as their completion callback; it only logs, so a failed load never
     * changes the broadcast result.
     */
    private ManagerInterface listener = new ManagerInterface() {
        @Override
        public void onDataReady() {
            Timber.i("<DONE>");
        }

        @Override
        public void onDataEmpty() {
            Timber.i("<DONE EMPTY>");
        }

        @Override
        public void onDataError(String error) {
            Timber.i("<DONE ERROR>");
        }
    };

    /**
     * The no-argument constructor is what Android uses to create a service declared in the
     * manifest; the name passed to super labels the worker thread.
     */
    public FetchNetworkService() {
        super("FetchNetworkService");
    }

    public FetchNetworkService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        networkId = Parameters.getNetwork(this);
        // On a null intent fetchNetworkType is not set, so the broadcast carries the previous
        // intent's mode, or 0 if no intent has been handled yet.
        if (intent == null) {
            notifySuccess(false);
            return;
        }

        // If the extra is missing the mode falls back to DEFAULT; for example, an intent carrying
        // mode 2 is recorded as CHANGERSERVER.
        fetchNetworkType = (intent.getExtras() != null && intent.hasExtra(FETCH_NETWORK_SERVICE_MODE))
                ? intent.getExtras().getInt(FETCH_NETWORK_SERVICE_MODE) : DEFAULT;
        try {

            // This is a blocking call on the worker thread, and any failure arrives as a
            // RetrofitError caught below.
            NetworkResponse networkResponse = Contents.get().getInstantService().getNetwork();

            if (networkResponse.getNetworks() != null && !networkResponse.getNetworks().isEmpty()) {
                // Only the first network is used; if the response lists two networks, the second
                // is ignored.
                loadNetwork(networkResponse.getNetworks().get(0));
                notifySuccess(true);

            } else {
                Timber.w("getNetwork size tab != 1 :");
                notifySuccess(false);
            }

        } catch (RetrofitError error) {

            // Conversion errors are logged without a message, while other kinds get the "Failed to
            // load network" text.
            if (error.getKind() == RetrofitError.Kind.CONVERSION) {
                Timber.e(error);
            } else {
                Timber.e(error, "Failed to load network");
            }

            // network could not be loaded: clear the address and broadcast the failure
            Parameters.clearAddress(getApplicationContext());
            notifySuccess(false);
        }
    }

    /**
     * The network id put in the broadcast is the current network's id. After a failed fetch that
     * is whichever network was set before this intent ran.
     */
    private void notifySuccess(boolean success) {
        Intent broadcastIntent = new Intent(INTENT_DONE_FETCHING_NETWORK);
        broadcastIntent.putExtra(FETCH_NETWORK_SERVICE_MODE, fetchNetworkType);
        broadcastIntent.putExtra(INTENT_SUCCESS_FETCHING_NETWORK, success);
        broadcastIntent.putExtra(FETCH_NETWORK_SERVICE_ID, Contents.get().getNetwork().getId());

        if (success) {
            // The menu event is posted only on success, and it is posted before the broadcast is
            // sent.
            EventBus.getDefault().post(new MainMenuEvent());
        }

        // The null permission means receivers need no permission, and ordered delivery lets
        // higher-priority receivers run first.
        sendOrderedBroadcast(broadcastIntent, null);
    }

    private void loadNetwork(Network network) {
        // The network must be set before the fetches below, because they read the disable flags
        // from Contents.get().getNetwork().
        Contents.get().setNetwork(network);
        //save network cache
        try {
            String networkJson = JsonMapper.INSTANCE.mapper().writeValueAsString(network);
            CacheWebService.addQuery(network.getId(), "NETWORK", networkJson);
        } catch (JsonProcessingException e) {
            // A failed cache write is only logged; the feature loads still run.
            Timber.e(e, "Failed to save network in cache");
        }
        fetchLines();
        fetchParks();
        fetchRideSharingParks();
        fetchParkAndRides();
        fetchAirports();
        fetchDisruptions();
        fetchBikeStations();
        fetchCarSharing();
        fetchAlerting();
        checkPlaces();
        // Bus favorites are converted only for the network that isStif() selects.
        if (NetworkIds.isStif()) {
            updateBusFavoritesFromStopAreaToStopPoint();
        }
        // Runs after all the fetches have been started, not after they finish.
        BuildVersionManager.getInstance(getApplicationContext()).onUpgrade();
    }

    private void fetchLines() {
        Contents.get().getLineManager().callLines(getApplicationContext(), "PT_SCHEDULES_LINES_V1", listener);
    }

    private void fetchParks() {
        // Parks are cleared first; the network is called only when the cache lookup returns false
        // and the park view is enabled.
        Contents.get().getParkManager().clear();
        if (!Contents.get().getParkManager().getParkFromCache(networkId)) {
            if (!Contents.get().getNetwork().disableViewPark()) {
                Contents.get().getParkManager().callParks(listener);
            }
        }
    }

    private void fetchRideSharingParks() {
        if (!Contents.get().getParkManager().getRideSharingParkFromCache(networkId)) {
            if (!Contents.get().getNetwork().disableTPRideSharing()) {
                Contents.get().getParkManager().callRideSharingParks(listener);
            }
        }
    }

    private void fetchParkAndRides() {
        // Only park-and-ride checks connectivity; the other fetches call their managers without
        // this check.
        if (Contents.get().isNetworkAvailable()) { //if connected to the internet
            if (!Contents.get().getNetwork().disableViewParkAndRide()) {
                if (!Contents.get().getParkManager().getPrFromCache(networkId)) {
                    Contents.get().getParkManager().callParkAndRide(listener);
                }
            }
        }
    }

    private void fetchAirports() {
        if (!Contents.get().getAirportManager().getFromCache(networkId)) {
            Contents.get().getAirportManager().callAirports(getApplicationContext(), listener);
        }
    }

    private void fetchDisruptions() {
        if (!Contents.get().getNetwork().disableLineDisruptions()) {
            // The call is asynchronous: main disruptions are updated in the callback, possibly
            // after the result broadcast has gone out, and a failure is only logged.
            Contents.get().getInstantServicev3().getSortedLinesDisruptions(
                    networkId,
                    Contents.get().getSubNetworkListForWS(),
                    new Callback<LinesDisruptionsResponse>() {
                        @Override
                        public void success(LinesDisruptionsResponse linesDisruptionsResponse, Response response) {
                            Contents.get().getLinesDisruptionManager().updateMainDisruptions(linesDisruptionsResponse.getLines());
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Timber.e(error);
                        }
                    });
        }
    }

    private void fetchBikeStations() {
        if (!Contents.get().getNetwork().disableViewBikeStation()) {
            if (!Contents.get().getBikeSharingStationManager().getFromCache(networkId)) {
                Contents.get().getBikeSharingStationManager().callBikes(getApplicationContext(), listener);
            }
        }
    }

    private void fetchCarSharing() {
        if (!Contents.get().getNetwork().disableViewCar()) {
            // Unlike most features here, car sharing has no cache check and is requested every
            // time it is enabled.
            Contents.get().getCarSharingStationManager().callCars(getApplicationContext(), listener);
        }
    }

    private void fetchAlerting() {
        AlertingCompat.getSubscriptionsOrInitSubscriber(fetchNetworkType, null);
    }

    private void checkPlaces() {
        List<Place> places = Contents.get().getPlacesSaved(getApplicationContext());
        // Null entries are removed first, so only real places are sent, and a list that held only
        // nulls skips the request.
        removeOldPlacesNull(places);

        if (!places.isEmpty()) {
            Contents.get().getInstantService().checkPlaces(places, new Callback<CheckPlacesResponse>() {
                @Override
                public void success(CheckPlacesResponse checkPlacesResponse, Response response) {
                    // Saved places are replaced only on HTTP 200 with a non-empty list; a null or
                    // empty reply leaves them unchanged.
                    if (response.getStatus() == 200) {
                        if ((checkPlacesResponse != null) && !checkPlacesResponse.getPlaces().isEmpty()) {
                            Contents.get().majPlacesSaved(FetchNetworkService.this.getApplicationContext(), checkPlacesResponse.getPlaces());
                        }
                    } else {
                        Timber.wtf("error %s", response.getReason());
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (error.getKind() == RetrofitError.Kind.CONVERSION) {
                        Timber.e(error);
                    } else {
                        Timber.d(error);
                    }
                }
            });
        }
    }

    private void removeOldPlacesNull(List<Place> places) {
        // Removing through the iterator changes the list in place without triggering a
        // ConcurrentModificationException.
        for (Iterator<Place> it = places.iterator(); it.hasNext(); ) {
            Place item = it.next();
            if (item == null)
                it.remove();
        }
    }

    private void updateBusFavoritesFromStopAreaToStopPoint() {
        Contents.get().majBusFavoriteNextDeparture();
    }


    /**
     * With SOURCE retention the annotation is used only by lint and tooling; it lists the three
     * accepted mode values.
     */
    @IntDef(value = {DEFAULT, CHANGERSERVER, RELOAD_WITH_SCHOLAR_LINES})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Def {
    }
}
