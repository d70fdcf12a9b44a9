/*
 * Keeps the current list of bike-sharing stations for a network, loaded from a web service call or
 * from a cached JSON response. Non-empty lists are mirrored into the POI manager under
 * POIMode.BIKES. callBikes requests the stations with an empty string argument, caches a non-empty
 * response under "BIKE" for the network, and loads it through onSuccessBikes. It then notifies
 * both the passed callback and the registered listener, while an empty result only triggers
 * onDataEmpty. getFromCache replays a cached response through the same loader, and the station
 * list, raw response and timestamp are parceled, but the listener is not.
 */
package com.is.android.domain.network.location.bikesharingstation;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.is.android.Contents;
import com.is.android.Parameters;
import com.is.android.data.local.CacheWebService;
import com.is.android.data.local.ManagerInterface;
import com.is.android.domain.BikeSharingStationsResponse;
import com.is.android.domain.network.location.Place;
import com.is.android.domain.poi.POI.POIMode;
import com.is.android.tools.Tools;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class BikeSharingStationManager implements Parcelable {
    public static final Creator<BikeSharingStationManager> CREATOR = new Creator<BikeSharingStationManager>() {
        @Override
        public BikeSharingStationManager createFromParcel(Parcel source) {
            return new BikeSharingStationManager(source);
        }

        @Override
        public BikeSharingStationManager[] newArray(int size) {
            return new BikeSharingStationManager[size];
        }
    };
    /**
     * setBikes refills this same list object in place, so a list obtained earlier from getBikes
     * sees later loads.
     */
    private List<BikeSharingStation> bikes;
    private BikeSharingStationsResponse rawBikes;
    private String lastUpdate;
    private ManagerInterface listener;

    public BikeSharingStationManager() {
        bikes = new ArrayList<>();
    }

    public void setListener(ManagerInterface listener) {
        this.listener = listener;
    }

    public boolean hasBikes() {
        return bikes != null && !bikes.isEmpty();
    }

    public List<BikeSharingStation> getBikes() {
        return bikes;
    }

    public void setBikes(List<BikeSharingStation> bikes) {
        // The list is cleared before the copy, so a null argument throws after the current
        // stations have already been removed.
        this.bikes.clear();
        this.bikes.addAll(bikes);

    }

    private void setRawBikes(BikeSharingStationsResponse rawBikes) {
        this.rawBikes = rawBikes;
    }

    public void callBikes(final Context context, final ManagerInterface callback) {
        Contents.get().getInstantService().getBikeSharingStations("", new Callback<BikeSharingStationsResponse>() {
            @Override
            public void success(BikeSharingStationsResponse modelBikes, Response response) {
                // A null response body is dropped without notifying the callback or the listener.
                if (modelBikes != null) {
                    // An empty or missing station list reports onDataEmpty and is not cached, so the
                    // previous stations stay in place.
                    if (modelBikes.getBikesharingstations() == null || modelBikes.getBikesharingstations().isEmpty()) {
                        if (callback != null) {
                            callback.onDataEmpty();
                        }

                        if (listener != null) {
                            listener.onDataEmpty();
                        }
                    } else {
                        String xml = Tools.getJsonStringFromObject(BikeSharingStationsResponse.class, modelBikes);
                        // Caches the response under "BIKE" before loading it.
                        CacheWebService.addQuery(Parameters.getNetwork(context), "BIKE", xml);
                        setRawBikes(modelBikes);
                        onSuccessBikes(modelBikes);

                        if (callback != null) {
                            callback.onDataReady();
                        }

                        if (listener != null) {
                            listener.onDataReady();
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Only conversion errors are logged, but every failure reports its message to both
                // the callback and the listener.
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

    /**
     * Loads the stations of the response into the list and the POI manager
     *
     * @param modelBike
     */
    private void onSuccessBikes(BikeSharingStationsResponse modelBike) {
        // Replaces the whole station list and the timestamp with those from the response.
        setBikes(modelBike.getBikesharingstations());
        setLastUpdate(modelBike.getTimestamp());

        // Only a non-empty list clears the POI manager's bike entries and re-adds every station;
        // an empty list leaves earlier POI bike entries untouched.
        if (!getBikes().isEmpty()) {
            Contents.get().poiManager.clearSearchBikes();
            // The stations are copied into a List<Place> because the POI manager's add takes
            // Places, which BikeSharingStation is through Stop.
            List<Place> insertBike = new ArrayList<>();
            insertBike.addAll(getBikes());
            Contents.get().poiManager.add(POIMode.BIKES, insertBike);
        }
    }

    private void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    /**
     * Returns the first station whose id equals id, stopping at the first match; a null id, a null
     * list or no match gives null.
     */
    public BikeSharingStation getBikeById(String id) {
        if (bikes != null && id != null) {
            BikeSharingStation selectedLine = null;
            for (int i = 0; selectedLine == null && i < bikes.size(); i++) {
                if (id.equals(bikes.get(i).getId())) {
                    selectedLine = bikes.get(i);
                }
            }
            return selectedLine;
        } else {
            return null;
        }

    }

    /**
     * @param requestId utiliser pour retrouver la requete dans la bdd
     * @return true si un flux correspondant a l'id est en cache, sinon false
     */
    public boolean getFromCache(int requestId) {
        // Any non-empty cached string is loaded and gives true; unlike callBikes, this path
        // notifies neither the callback nor the listener.
        String xml = CacheWebService.getQueryResult(requestId, "BIKE");
        if (xml != null && !xml.isEmpty()) {
            onSuccessBikes((BikeSharingStationsResponse) Tools.getObjectFromJsonString(BikeSharingStationsResponse.class, xml));
            return true;
        }
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order bikes, raw response, timestamp, which the private constructor reads
        // back in the same order; the listener is left out and is null after restore.
        dest.writeTypedList(this.bikes);
        dest.writeParcelable(this.rawBikes, 0);
        dest.writeString(this.lastUpdate);
    }

    private BikeSharingStationManager(Parcel in) {
        this.bikes = in.createTypedArrayList(BikeSharingStation.CREATOR);
        this.rawBikes = in.readParcelable(BikeSharingStationsResponse.class.getClassLoader());
        this.lastUpdate = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
