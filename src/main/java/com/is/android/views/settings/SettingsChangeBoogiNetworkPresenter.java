/*
 * Switches the app's active transit network and offers a fixed set of illustrated networks to
 * choose from. A static list of four NetworkDrawing entries is built once, when the class loads,
 * and pairs each id with its text resource and drawing. That list is handed to the view on attach
 * when the view implements ViewInit. changeNetwork stores the new id, fetches that network
 * asynchronously, caches it as JSON and refreshes the managers that depend on it, while any
 * failure resets the stored network and tells the view. attachView must run before changeNetwork,
 * because both callbacks call into the view field.
 */
package com.is.android.views.settings;

import android.content.Context;

import com.facebook.FacebookSdk;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.components.mapper.JsonMapper;
import com.is.android.data.local.CacheWebService;
import com.is.android.domain.NetworkResponse;
import com.is.android.domain.network.Network;
import com.is.android.domain.network.NetworkIds;
import com.is.android.tools.Tools;
import com.is.android.views.MainMenuEvent;
import com.is.android.views.base.BasePresenter;
import com.is.android.views.settings.networks.list.model.NetworkDrawing;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class SettingsChangeBoogiNetworkPresenter implements BasePresenter<SettingsChangeBoogiNetworkMVP.View> {
    /**
     * Shared by every presenter instance and filled in the static block; getItem indexes it in
     * insertion order (17, 19, 9, 37), so position 0 is network 17.
     */
    private static List<NetworkDrawing> drawingNetworkCities = new ArrayList<>();

    static {
        // fill the list from string resources
        drawingNetworkCities.add(new NetworkDrawing(17,getBoogiRessource(17), R.drawable.drawing_city_network_17));
        drawingNetworkCities.add(new NetworkDrawing(19,getBoogiRessource(19), R.drawable.drawing_city_network_19));
        drawingNetworkCities.add(new NetworkDrawing(9,getBoogiRessource(9), R.drawable.drawing_city_network_9));
        drawingNetworkCities.add(new NetworkDrawing(37,getBoogiRessource(37), R.drawable.drawing_city_network_37));
    }

    /**
     * Builds a resource name such as "change_network_text_17" for id 17, resolves it through Tools
     * to a string resource id, and reads that string from the application context; it runs during
     * class initialization, so the application context must exist when the class first loads.
     */
    private static String getBoogiRessource(int idRessource){
        Context ctx = ISApp.getAppContext();
        return ctx.getString(Tools.getStringResourceByName("change_network_text_" + idRessource));
    }

    private SettingsChangeBoogiNetworkMVP.View view;

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void attachView(SettingsChangeBoogiNetworkMVP.View view) {
        this.view = view;
        // Only views implementing ViewInit receive the list, and they receive it again on every
        // attach.
        if(this.view instanceof SettingsChangeBoogiNetworkMVP.ViewInit)
            ((SettingsChangeBoogiNetworkMVP.ViewInit) this.view).initNetworks(drawingNetworkCities);
    }

    @Override
    public void onPause() {

    }

    public void changeNetwork(int networkId) {
        Context ctx = ISApp.getAppContext();

        // The id is compared with the stored network only when a network is already defined.
        if(!NetworkIds.isNetworkUndefined()) {
            if (networkId == Parameters.getNetwork(ctx)) {
                view.networkAlreadyLoaded();
            }
        }

        // Show network loading
        view.showLoading();

        // Apply configuration
        Parameters.configureFirebaseAndNetwork(ctx, networkId);

        // The id is read back from Parameters after the configuration step, so the request uses
        // the stored value.
        Contents.get().getInstantService().getNetwork(Parameters.getNetwork(ctx), new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                view.hideLoading();
                // A missing or empty network list is routed to failure, so the stored network is
                // reset just as it is for a transport error.
                if (networkResponse.getNetworks() == null || networkResponse.getNetworks().isEmpty()){
                    failure(RetrofitError.unexpectedError("getNetwork", new IllegalStateException("networks empty")));
                    return;
                }

                // Only the first network in the response is used.
                Network network = networkResponse.getNetworks().get(0);
                Contents.get().setNetwork(network);
                try {
                    // The network is serialized and cached under its id with the "NETWORK" key; a
                    // serialization error takes the failure path and skips every refresh step
                    // below.
                    String json = JsonMapper.INSTANCE.mapper().writeValueAsString(network);
                    CacheWebService.addQuery(network.getId(), "NETWORK", json);
                } catch (JsonProcessingException e) {
                    failure(RetrofitError.unexpectedError("getNetwork", e));
                    Timber.e(e);
                    return;
                }

                ISApp.Companion.configureFirebase();

                // Trip searches, favorite places and recent queries are reloaded for the new
                // network, the menu is rebuilt through a MainMenuEvent, and trip parameters are
                // cleared before the view hears of success.
                Contents.get().getLastTripSearchManager().fetchTripSearches(FacebookSdk.getApplicationContext());
                Contents.get().getLegacyFavoritePlaceManager().update();
                Contents.get().getRecentQueriesManager().majRecentQueries(FacebookSdk.getApplicationContext());
                EventBus.getDefault().post(new MainMenuEvent());
                Contents.get().clearTripParameters();
                view.networkLoaded();
            }

            @Override
            public void failure(RetrofitError error) {
                view.hideLoading();
                // Conversion errors are logged at error level and all other kinds at debug level.
                if (error.getKind() == RetrofitError.Kind.CONVERSION) {
                    Timber.e(error);
                } else {
                    Timber.d(error);
                }
                // Resetting undoes the configuration that was applied before the request.
                Parameters.resetNetwork(ctx);
                view.networkNotLoaded();
            }
        });

    }

    /**
     * Returns null for positions at or beyond the list size; a negative position reaches List.get
     * and throws IndexOutOfBoundsException.
     */
    public NetworkDrawing getItem(int position) {
        return position < drawingNetworkCities.size() ? drawingNetworkCities.get(position) : null;
    }
}
