/*
 * Screen that lists the networks returned by the service and lets the user switch to one of them.
 * onCreate wires the adapter and requests the list asynchronously. Clicking a different network
 * stores its id, shows the refresh indicator and starts FetchNetworkService, whose result arrives
 * as a broadcast. The receiver unregisters itself and then either refreshes the dependent data and
 * closes the screen, or resets the stored network. Pull-to-refresh is disabled, so the indicator
 * only reflects a network switch.
 */
package com.is.android.views.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.domain.NetworkResponse;
import com.is.android.domain.network.Network;
import com.is.android.infrastructure.services.FetchNetworkService;
import com.is.android.tools.Tools;
import com.is.android.views.MainMenuEvent;
import com.is.android.views.base.activities.GenericListActivity;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class SettingsChangeNetworkListActivity extends GenericListActivity<Network> {
    private SettingsChangeNetworkAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeRefreshLayout.setEnabled(false);
        adapter = new SettingsChangeNetworkAdapter(this);
        buildAdapter(adapter);
        // On failure only conversion errors are logged, and the list stays empty until a request
        // succeeds.
        Contents.get().getInstantService().getNetworks(new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                adapter.update(networkResponse.getNetworks());
            }

            @Override
            public void failure(RetrofitError error) {
                if (error.getKind() == RetrofitError.Kind.CONVERSION) {
                    Timber.e(error);
                }
            }
        });

        setTitle(getResources().getString(R.string.choose_network));
    }


    @Override
    public void onListItemClicked(View convertView, int position) {
        // Reads the clicked Network from the list view's adapter and casts it.
        changeNetwork((Network) getListView().getAdapter().getItem(position));
    }

    private void changeNetwork(Network network) {
        // Picking the network that is already stored only shows a toast; no fetch starts and no
        // receiver is registered.
        if (network.getId() == Parameters.getNetwork(this)) {
            Tools.toast(this, getResources().getString(R.string.same_network));
            return;
        }
        startRefreshing();

        // Apply configuration
        Parameters.configureFirebaseAndNetwork(this.getApplicationContext(), network.getId());

        // A new receiver is registered on every selection; it unregisters itself on the result.
        registerReceiver(onNetworkReloaded(),new IntentFilter("INTENT_DONE_FETCHING_NETWORK"));
        // The service starts after the receiver is registered, so its completion broadcast cannot
        // arrive before anyone is listening.
        startService(new Intent(this, FetchNetworkService.class));
    }

    private BroadcastReceiver onNetworkReloaded() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Unregistering first means this receiver handles a single broadcast.
                unregisterReceiver(this);
                stopRefreshing();
                boolean success = intent.getBooleanExtra("INTENT_SUCCESS_FETCHING_NETWORK", false);
                // A missing id extra defaults to -1.
                int idNetworkLoaded = intent.getIntExtra("INTENT_SUCCESS_FETCHING_ID",-1);
                // Success also requires the loaded id to equal the stored network, the id picked
                // from the list.
                if (success && idNetworkLoaded == Parameters.getNetwork(context)) {
                    Contents.get().getLastTripSearchManager().fetchTripSearches(getApplicationContext());
                    Contents.get().getLegacyFavoritePlaceManager().update();
                    Contents.get().getRecentQueriesManager().majRecentQueries(getApplicationContext());
                    EventBus.getDefault().post(new MainMenuEvent());
                    Contents.get().clearTripParameters();
                    Tools.toast(getApplicationContext(), getResources().getString(R.string.success_change_network));
                    finish();
                }else{
                    // On failure the stored network is reset and the screen stays open for another
                    // choice.
                    Parameters.resetNetwork(ISApp.getAppContext());
                }
            }
        };
    }

    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
