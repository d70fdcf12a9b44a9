/*
 * Holds the airport list for a network, filled either from a web service call or from a cached
 * JSON response. callAirports makes the Retrofit request and, on success, stores the raw response
 * and loads the list through onSuccessAirports. It then caches the response as JSON under
 * "AIRPORTS" for the current network and notifies both the passed callback and the registered
 * listener. getFromCache rebuilds the same state from a stored response. Only the raw response and
 * timestamp are parceled, so the airport list is null after unparceling.
 */
package com.is.android.domain.network.location.airport;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.is.android.Contents;
import com.is.android.Parameters;
import com.is.android.data.local.CacheWebService;
import com.is.android.data.local.ManagerInterface;
import com.is.android.domain.AirportResponse;
import com.is.android.tools.Tools;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class AirportManager implements Parcelable {

    public static final Creator<AirportManager> CREATOR = new Creator<AirportManager>() {
        @Override
        public AirportManager createFromParcel(Parcel source) {
            return new AirportManager(source);
        }

        @Override
        public AirportManager[] newArray(int size) {
            return new AirportManager[size];
        }
    };
    /**
     * Starts empty in the public constructor but stays null after unparceling, which is why
     * hasAirports and getLineById check for null.
     */
    private List<Airport> airports;
    private AirportResponse rawAirportResponse;
    private String lastUpdateAirports;
    private ManagerInterface listener;

    public AirportManager() {
        airports = new ArrayList<>();
    }

    public boolean hasAirports() {
        return airports != null && !airports.isEmpty();
    }

    /**
     * Linear scan that returns the first airport whose id equals id; the loop condition stops it
     * as soon as a match is set. A null id, a null list or no match all give null.
     */
    public Airport getLineById(String id) {
        if (airports != null && id != null) {
            Airport selectedAirport = null;
            for (int i = 0; selectedAirport == null && i < airports.size(); i++) {
                if (id.equals(airports.get(i).getId())) {
                    selectedAirport = airports.get(i);
                }
            }
            return selectedAirport;
        }
        return null;
    }

    public List<Airport> getAirports() {
        return airports;
    }

    public void setRawAirportResponse(AirportResponse responseAirports) {
        this.rawAirportResponse = responseAirports;
    }

    public void setAirports(List<Airport> list) {
        // Copies the given list, so later changes to the caller's list do not reach this manager;
        // a null argument throws from the ArrayList constructor.
        airports = new ArrayList<>(list);
    }

    public void setLastUpdateAirport(String timestamp) {
        lastUpdateAirports = timestamp;
    }

    public void setListener(ManagerInterface listener) {
        this.listener = listener;
    }

    /**
     * Sends a request to the web service to retrieve the airports and caches the response.
     */
    public void callAirports(final Context c, final ManagerInterface callback) {
        Contents.get().getInstantService().getAirports(new Callback<AirportResponse>() {
            @Override
            public void success(final AirportResponse modelAirport, Response response) {
                // A null response, or one without an airport list, is ignored entirely: no state
                // change, no caching, and neither the callback nor the listener is notified.
                if (modelAirport != null && modelAirport.getAirports() != null) {
                    setRawAirportResponse(modelAirport);
                    onSuccessAirports(modelAirport);
                    // Serializes rawAirportResponse, which was set two lines above, so the cached
                    // JSON is exactly the response just loaded.
                    CacheWebService.addQuery(Parameters.getNetwork(c), "AIRPORTS", Tools.getJsonStringFromObject(AirportResponse.class, rawAirportResponse));

                    if (callback != null) {
                        callback.onDataReady();
                    }

                    if (listener != null) {
                        listener.onDataReady();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Only conversion errors are logged, but every failure kind still reports its
                // message to both the callback and the listener.
                if (error.getKind().equals(RetrofitError.Kind.CONVERSION)) {
                    Timber.e(error);
                }
                if (callback != null) {
                    callback.onDataError(error.getMessage());
                }
                if (listener != null) {
                    listener.onDataError(error.getMessage());
                }
            }
        });
    }

    public void onSuccessAirports(AirportResponse model) {
        if (model == null) return;
        if (model.getAirports() != null) {
            setAirports(model.getAirports());
            setLastUpdateAirport(model.getTimestamp());
        }

        // Runs even when the response carries no airport list; if the current list is empty while
        // the network is available, the network is flagged to force-disable the airport park view.
        if (getAirports().size() == 0 && Contents.get().isNetworkAvailable()) {
            Contents.get().getNetwork().setForceDisableviewParkAirports(true);
        }
    }

    /**
     * @param requestId utiliser pour retrouver la requete dans la bdd
     * @return true si un flux correspondant a l'id est en cache, sinon false
     */
    public boolean getFromCache(int requestId) {
        // Reads the JSON that callAirports stored under "AIRPORTS". Any non-empty string is parsed
        // and loaded and gives true, while a null parse result is simply skipped by
        // onSuccessAirports.
        String xml = CacheWebService.getQueryResult(requestId, "AIRPORTS");
        if (xml != null && !xml.isEmpty()) {
            onSuccessAirports((AirportResponse) Tools.getObjectFromJsonString(AirportResponse.class, xml));
            return true;
        }
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the raw response and the timestamp are written, in the order the protected
        // constructor reads them; the listener is not parceled.
        dest.writeParcelable(this.rawAirportResponse, 0);
        dest.writeString(this.lastUpdateAirports);
    }

    protected AirportManager(Parcel in) {
        this.rawAirportResponse = in.readParcelable(AirportResponse.class.getClassLoader());
        this.lastUpdateAirports = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
