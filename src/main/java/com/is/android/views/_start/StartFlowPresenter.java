/*
 * Runs the start flow's decisions. Each startApplication builds a StartFlowAppBoogi or
 * StartFlowAppTransit with this presenter and the view, then runs it. loadSubNetworks either shows
 * a sub-network chooser or falls through to loadNetwork. loadNetwork uses the cached network or
 * fetches, caches and applies one, and falls back to bundled assets on failure. onNetworkLoaded
 * starts the network service and goes home. attachView must come first, because every path uses
 * the view, including callbacks that run after the request returns.
 */
package com.is.android.views._start;

import android.content.Intent;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.Parameters;
import com.is.android.components.mapper.JsonMapper;
import com.is.android.data.local.CacheWebService;
import com.is.android.domain.NetworkResponse;
import com.is.android.domain.network.Network;
import com.is.android.domain.network.NetworkIds;
import com.is.android.domain.network.SubNetwork;
import com.is.android.domain.network.SubNetworksResponse;
import com.is.android.infrastructure.fcm.FcmListenerService;
import com.is.android.views.MainMenuEvent;
import com.is.android.views._start.flowapptype.StartFlowAppBoogi;
import com.is.android.views._start.flowapptype.StartFlowAppInterface;
import com.is.android.views._start.flowapptype.StartFlowAppTransit;

import de.greenrobot.event.EventBus;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class StartFlowPresenter implements StartFlowMVP.Presenter<StartFlowMVP.View> {

    private StartFlowMVP.View view;

    @Override
    public void onStart() {
        // This runs on every activity start, so coming back to StartFlowActivity repeats the flow.
        startApplication();
    }

    private StartFlowAppInterface getStartFlowAppType() {
        // The flow type is picked again on each call, because the stored network can change. For
        // example, an app name containing the substring with no network defined yields
        // StartFlowAppBoogi. An app name without it and a non-matching network yields
        // StartFlowAppTransit.
        boolean boogi = (StartFlowHelper.appNameBoogi() && NetworkIds.isNetworkUndefined()) || NetworkIds.isBoogi(ISApp.getAppContext());
        return boogi ? new StartFlowAppBoogi(this, view) : new StartFlowAppTransit(this, view);
    }

    void startApplication() {
        getStartFlowAppType().processStartApp();
    }

    @Override
    public void attachView(StartFlowMVP.View mvpView) {
        view = mvpView;
    }

    @Override
    public void loadNetwork() {
        // A network already in Contents skips the request and goes straight to onNetworkLoaded.
        if (StartFlowHelper.hasCachedNetwork()) {
            onNetworkLoaded();
        } else {
            Contents
                    .get()
                    .getInstantService()
                    .getNetwork(Parameters.getNetwork(ISApp.getAppContext()), new Callback<NetworkResponse>() {
                        @Override
                        public void success(NetworkResponse networkResponse, Response response) {
                            if ((networkResponse.getNetworks() != null) && (!networkResponse.getNetworks().isEmpty())) {
                                // Only the first network in the response is used.
                                Network network = networkResponse.getNetworks().get(0);
                                Contents.get().setNetwork(network);

                                try {
                                    String jsonStr = JsonMapper.INSTANCE.mapper().writeValueAsString(network);
                                    // The network is cached as JSON under its id with the type
                                    // "NETWORK".
                                    CacheWebService.addQuery(network.getId(), "NETWORK", jsonStr);
                                } catch (JsonProcessingException e) {
                                    // A serialization failure is passed to failure as an
                                    // unexpected error, not a CONVERSION error. It is therefore
                                    // logged at debug level and can still recover from assets. The
                                    // return skips the updates below.
                                    this.failure(RetrofitError.unexpectedError("getNetwork", e));
                                    return;
                                }

                                // These refreshes follow setNetwork, so they work against the
                                // newly loaded network.
                                Contents.get().getLastTripSearchManager().fetchTripSearches(view.getContext());
                                Contents.get().getRecentQueriesManager().majRecentQueries(view.getContext());

                                EventBus.getDefault().post(new MainMenuEvent());
                                Contents.get().clearTripParameters();
                                // This comes after Contents is updated and the trip parameters are
                                // cleared, so the home screen starts from the new network's state.
                                onNetworkLoaded();
                            } else {
                                // An empty or missing list is treated like a request failure.
                                this.failure(RetrofitError.unexpectedError("getNetwork", new IllegalStateException("networks empty")));
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // Conversion errors are logged at error level immediately. Other
                            // errors are logged at debug level only when the asset fallback does
                            // not succeed.
                            boolean conversionError = error.getKind() == RetrofitError.Kind.CONVERSION;

                            if (conversionError) {
                                Timber.e(error);
                            }

                            // The assets are only tried when Contents allows it, and a successful
                            // load finishes the flow as a normal load would.
                            if (StartFlowHelper.shouldTryLoadingNetworkFromAssets()) {
                                if (Contents.get().loadNetworkFromAssets()) {
                                    onNetworkLoaded();
                                    return;
                                }
                            }

                            if (!conversionError) {
                                Timber.d(error);
                            }
                            // Reached when the asset fallback is not allowed or fails. The
                            // dialog's Retry runs the whole flow again.
                            view.showErrorDialog();
                        }
                    });
        }
    }

    @Override
    public void onNetworkLoaded() {
        // The service starts before launchHome finishes the activity.
        view.startNetworkService();

        // The token is sent only when all three hold: the network is ride sharing, a user is
        // logged in with a network available, and Firebase is enabled.
        if (NetworkIds.isRideSharing() && StartFlowHelper.userLogged() && ISApp.Companion.getFirebaseEnable()) {
            FcmListenerService.updateTokenToServer();
        }

        view.launchHome();
    }

    @Override
    public void loadSubNetworks() {
        Contents
                .get()
                .getInstantServicev3()
                .getSubNetworks(Parameters.getNetwork(ISApp.getAppContext()),
                                new Callback<SubNetworksResponse>() {
                                    @Override
                                    public void success(SubNetworksResponse subNetworksResponse, Response response) {
                                        // A non-empty list lets the user choose a sub-network.
                                        // Otherwise the flow goes straight to loading the network.
                                        if ((subNetworksResponse.getSubNetworks() != null) && (!subNetworksResponse.getSubNetworks().isEmpty())) {
                                            view.showSubNetworksSelectionFragment(subNetworksResponse.getSubNetworks());
                                        } else {
                                            loadNetwork();
                                        }
                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                        boolean conversionError = error.getKind() == RetrofitError.Kind.CONVERSION;
                                        // Conversion errors are logged at error level, others at
                                        // debug; both show the error dialog.
                                        if (conversionError) {
                                            Timber.e(error);
                                        } else {
                                            Timber.d(error);
                                        }
                                        view.showErrorDialog();
                                    }
                                });
    }

    @Override
    public void onSubNetworksLoaded(List<SubNetwork> subNetworks) {
        // The chosen sub-networks are not used here. This only continues the flow with
        // loadNetwork.
        loadNetwork();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // results of the network choice (19) and welcome (100) screens go to the home screen
        if (requestCode == 19 || requestCode == 100) {
            view.launchHome();
        } else {
            // A result with null data just finishes the activity, because launchActivity skips a
            // null intent.
            view.launchActivity(data);
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }
}
