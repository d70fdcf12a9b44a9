/*
 * Loads and holds three kinds of car park: ordinary parks, park-and-rides and ride-sharing parks.
 * Each kind is either fetched from a web service for the current network or restored from a
 * per-network JSON cache. Both paths go through one onSuccess method per kind, which replaces the
 * stored list, records the response timestamp and registers the items with the shared POI manager.
 * Network calls also keep the raw response, write it back to the cache, and then notify both the
 * optional per-call callback and the instance-wide listener. The whole state except the listener
 * can be carried in a Parcel.
 */
package com.is.android.domain.network.location.parks;

import android.os.Parcel;
import android.os.Parcelable;

import com.is.android.Contents;
import com.is.android.data.local.CacheWebService;
import com.is.android.data.local.ManagerInterface;
import com.is.android.domain.ParkAndRidesResponse;
import com.is.android.domain.ParksResponse;
import com.is.android.domain.network.location.Place;
import com.is.android.domain.poi.POI.POIMode;
import com.is.android.domain.ridesharing.RideSharingPark;
import com.is.android.domain.ridesharing.RideSharingParks;
import com.is.android.tools.Tools;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class ParkManager implements Parcelable {

    /**
     * Notified after every network call, in addition to any callback passed to that call; it is
     * not parcelled, so a restored manager has none until setListener is called.
     */
    private ManagerInterface listener;
    private ArrayList<Park> parks;
    private ArrayList<ParkAndRide> parkandrides;
    private ArrayList<RideSharingPark> ridesharingparks;
    /**
     * Raw responses are set only by the network path and are what gets serialised back into the
     * cache; cache loads leave them unchanged.
     */
    private ParksResponse rawParks;
    private ParkAndRidesResponse rawParkAndRide;
    private RideSharingParks rawRideSharingParks;

    /**
     * Timestamps copied from the last response whose list was non-null; clear resets them to empty
     * strings.
     */
    private String lastUpdatePark;
    private String lastUpdateParkAndRide;
    private String lastUpdateRideSharingPark;

    public static final Creator<ParkManager> CREATOR = new Creator<ParkManager>() {
        public ParkManager createFromParcel(Parcel source) {
            return new ParkManager(source);
        }

        public ParkManager[] newArray(int size) {
            return new ParkManager[size];
        }
    };

    public ParkManager() {
        this.parks = new ArrayList<>();
        this.parkandrides = new ArrayList<>();
        this.ridesharingparks = new ArrayList<>();
    }

    public void setListener(ManagerInterface listener) {
        this.listener = listener;
    }

    /**
     * Returns true whenever the cache held a non-empty string, even if it deserialises to null, in
     * which case onSuccessParks does nothing. No listener or callback is notified on this path.
     */
    public boolean getParkFromCache(int networkId) {
        String json = CacheWebService.getQueryResult(networkId, "PARKS");
        if (json != null && !json.isEmpty()) {
            onSuccessParks((ParksResponse) Tools.getObjectFromJsonString(ParksResponse.class, json));
            return true;
        }

        return false;
    }


    /**
     * Same pattern as getParkFromCache, using the key that callRideSharingParks writes.
     */
    public boolean getRideSharingParkFromCache(int networkId) {
        String json = CacheWebService.getQueryResult(networkId, "RSPARKS");
        if (json != null && !json.isEmpty()) {
            onSuccessRideSharingParks((RideSharingParks) Tools.getObjectFromJsonString(RideSharingParks.class, json));
            return true;
        }

        return false;
    }


    /**
     * Same pattern as getParkFromCache, using the key that callParkAndRide writes.
     */
    public boolean getPrFromCache(int networkId) {
        String json = CacheWebService.getQueryResult(networkId, "PARKANDRIDE");
        if (json != null && !json.isEmpty()) {
            onSuccessParkAndRide((ParkAndRidesResponse) Tools.getObjectFromJsonString(ParkAndRidesResponse.class, json));
            return true;
        }

        return false;
    }

    public boolean hasParks(){
        return this.parks != null && !this.parks.isEmpty();
    }

    public boolean hasParksAndRide(){
        return this.parkandrides != null && !this.parkandrides.isEmpty();
    }

    public boolean hasRideSharingParks(){
        return this.ridesharingparks != null && !this.ridesharingparks.isEmpty();
    }



    /**
     * Returns the live list, not a copy, so callers see later replacements and clear().
     */
    public List<Park> getParks(){
        return this.parks;
    }

    public List<RideSharingPark> getRideSharingParks(){
        return this.ridesharingparks;
    }

    public List<ParkAndRide> getParkAndRide(){
        return this.parkandrides;
    }

    /**
     * Clears and refills the existing list rather than swapping in a new one, so references handed
     * out by getParks stay current; null or empty input leaves it empty.
     */
    public void setParks(List<Park> p){
        if(this.parks != null){
            parks.clear();
        }
        else{
            this.parks = new ArrayList<>();
        }
        if(p != null && !p.isEmpty()){
            this.parks.addAll(p);
        }
    }

    /**
     * Callers check for null before calling, since addAll would throw on null.
     */
    private void setParksAndRide(List<ParkAndRide> par){
        parkandrides.clear();
        parkandrides.addAll(par);
    }

    private void setRideSharingParks(List<RideSharingPark> rsp) {
        ridesharingparks.clear();
        ridesharingparks.addAll(rsp);
    }

    public ParksResponse getRawParks() {
        return rawParks;
    }
    private void setRawParks(ParksResponse rawParks) {
        this.rawParks = rawParks;
    }

    public RideSharingParks getRawRideSharingParks() {
        return rawRideSharingParks;
    }

    private void setRawRideSharingParks(RideSharingParks rawRideSharingParks) {
        this.rawRideSharingParks = rawRideSharingParks;
    }

    public ParkAndRidesResponse getRawParkAndRide() {
        return rawParkAndRide;
    }

    private void setRawParkAndRide(ParkAndRidesResponse rawParkAndRide) {
        this.rawParkAndRide = rawParkAndRide;
    }

    /**
     * Only a present but empty park list counts as empty data. The other branch applies the data,
     * caches the raw response under the current network id and reports ready.
     */
    public void callRideSharingParks(final ManagerInterface callback){
        Contents.get().getInstantService().getRideSharingParks(new Callback<RideSharingParks>() {
            @Override
            public void success(RideSharingParks ridesharingparks, Response response) {

                if (ridesharingparks != null && ridesharingparks.getParks() != null && ridesharingparks.getParks().isEmpty()) {

                    if (callback != null)
                        callback.onDataEmpty();

                    if (listener != null)
                        listener.onDataEmpty();

                } else {
                    setRawRideSharingParks(ridesharingparks);
                    onSuccessRideSharingParks(ridesharingparks);
                    // Serialises the stored raw response rather than the parsed list, so the cache
                    // holds the same shape that getRideSharingParkFromCache deserialises.
                    String json = Tools.getJsonStringFromObject(RideSharingParks.class, rawRideSharingParks);

                    CacheWebService.addQuery(Contents.get().getNetwork().getId(), "RSPARKS", json);

                    if (callback != null)
                        callback.onDataReady();

                    if (listener != null)
                        listener.onDataReady();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Only conversion errors, where the body could not be parsed, are logged; every
                // failure is still forwarded to both receivers as its message.
                if (error.getKind() == RetrofitError.Kind.CONVERSION) {
                    Timber.e(error);
                }

                if (callback != null)
                    callback.onDataError(error.getMessage());

                if (listener != null)
                    listener.onDataError(error.getMessage());
            }
        });

    }

    /**
     * Mirrors callRideSharingParks against the v3 service, passing the current network id, and
     * caches under the key getParkFromCache reads.
     */
    public void callParks(final ManagerInterface callback){
        Contents.get().getInstantServicev3().getParks(Contents.get().getNetwork().getId(),new Callback<ParksResponse>() {
            @Override
            public void success(ParksResponse parksResponse, Response response) {
                if (parksResponse != null && parksResponse.getParks() != null && parksResponse.getParks().isEmpty()) {

                    if (callback != null)
                        callback.onDataEmpty();

                    if (listener != null)
                        listener.onDataEmpty();

                } else {
                    setRawParks(parksResponse);
                    onSuccessParks(parksResponse);

                    String json = Tools.getJsonStringFromObject(ParksResponse.class, rawParks);
                    CacheWebService.addQuery(Contents.get().getNetwork().getId(), "PARKS", json);

                    if (callback != null)
                        callback.onDataReady();

                    if (listener != null)
                        listener.onDataReady();
                }

            }

            @Override
            public void failure(RetrofitError error) {
                if (error.getKind() == RetrofitError.Kind.CONVERSION) {
                    Timber.e(error);
                }
                if (callback != null)
                    callback.onDataError(error.getMessage());

                if (listener != null)
                    listener.onDataError(error.getMessage());
            }
        });
    }

    /**
     * The no-argument overloads rely on the listener alone for notification.
     */
    public void callRideSharingParks(){
        callRideSharingParks(null);
    }

    public void callParks(){
        callParks(null);
    }

    public void callParkAndRide(){callParkAndRide(null);}

    /**
     * Same flow as callParks, except that on success the listener is notified before the callback.
     */
    public void callParkAndRide(final ManagerInterface callback){
        Contents.get().getInstantServicev3().getParkAndRides(Contents.get().getNetwork().getId(),new Callback<ParkAndRidesResponse>() {
            @Override
            public void success(ParkAndRidesResponse parkAndRidesResponse, Response response) {

                if (parkAndRidesResponse != null && parkAndRidesResponse.getParkandrides() != null && parkAndRidesResponse.getParkandrides().isEmpty()) {

                    if (callback != null)
                        callback.onDataEmpty();

                    if (listener != null)
                        listener.onDataEmpty();

                } else {
                    setRawParkAndRide(parkAndRidesResponse);
                    onSuccessParkAndRide(parkAndRidesResponse);
                    String json = Tools.getJsonStringFromObject(ParkAndRidesResponse.class, rawParkAndRide);
                    CacheWebService.addQuery(Contents.get().getNetwork().getId(), "PARKANDRIDE", json);

                    if (listener != null)
                        listener.onDataReady();

                    if (callback != null)
                        callback.onDataReady();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (error.getKind() == RetrofitError.Kind.CONVERSION) {
                    Timber.e(error);
                }

                if (callback != null) {
                    callback.onDataError(error.getMessage());
                }

                if (listener != null)
                    listener.onDataError(error.getMessage());
            }
        });
    }


    /**
     * The park-and-ride POI search entries are replaced only when the stored list ends up
     * non-empty. A response with a null list keeps the previous list and timestamp, and
     * re-registers that list if it is non-empty.
     */
    private void onSuccessParkAndRide(ParkAndRidesResponse parkAndRidesResponse) {

        if (parkAndRidesResponse != null) {
            if (parkAndRidesResponse.getParkandrides() != null) {
                setParksAndRide(parkAndRidesResponse.getParkandrides());
                setLastUpdateParkAndRide(parkAndRidesResponse.getTimestamp());
            }

            if (!getParkAndRide().isEmpty()) {
                Contents.get().poiManager.clearSearchParkAndRide();
                // The copy into a List<Place> is needed because the POI manager takes Place items
                // and a List<ParkAndRide> is not a List<Place> in Java generics.
                List<Place> tmp = new ArrayList<>();
                tmp.addAll(getParkAndRide());
                Contents.get().poiManager.add(POIMode.PARK_AND_RIDE, tmp);
            }

        }
    }

    /**
     * Same flow as onSuccessParkAndRide for ride-sharing parks, registered under
     * RIDE_SHARING_PARK.
     */
    private void onSuccessRideSharingParks(RideSharingParks rideSharingParks) {

        if (rideSharingParks != null) {
            if (rideSharingParks.getParks() != null) {
                setRideSharingParks(rideSharingParks.getParks());
                setLastUpdateRideSharingPark(rideSharingParks.getTimestamp());
            }

            if (!getRideSharingParks().isEmpty()) {
                Contents.get().poiManager.clear(9);
                List<Place> tmp = new ArrayList<>();
                tmp.addAll(getRideSharingParks());
                Contents.get().poiManager.add(POIMode.RIDE_SHARING_PARK, tmp);
            }

        }
    }

    /**
     * Unlike the other kinds, an empty park list after applying the response sets the network flag
     * that forces the park view off. A non-empty list replaces the park search POIs. For example,
     * a cached response with an empty list switches the view off, even when loaded from cache.
     */
    private void onSuccessParks(ParksResponse parks) {
        if (parks != null) {
            if (parks.getParks() != null) {
                setParks(parks.getParks());
                setLastUpdatePark(parks.getTimestamp());
            }

            if (getParks().isEmpty()) {
                Contents.get().getNetwork().setForceDisableviewPark(true);
            } else {
                Contents.get().poiManager.clearSearchParks();
                List<Place> tmp = new ArrayList<>();
                tmp.addAll(getParks());
                Contents.get().poiManager.add(POIMode.PARKS, tmp);
            }
        }
    }

    private void setLastUpdateRideSharingPark(String lastUpdateRideSharingPark) {
        this.lastUpdateRideSharingPark = lastUpdateRideSharingPark;
    }

    private void setLastUpdatePark(String lastUpdatePark) {
        this.lastUpdatePark = lastUpdatePark;
    }

    private void setLastUpdateParkAndRide(String lastUpdateParkAndRide) {
        this.lastUpdateParkAndRide = lastUpdateParkAndRide;
    }


    public String getLastUpdatePark() {
        return lastUpdatePark;
    }

    public String getLastUpdateParkAndRide() {
        return lastUpdateParkAndRide;
    }

    public String getLastUpdateRideSharingPark() {
        return lastUpdateRideSharingPark;
    }

    /**
     * Empties the three lists in place and resets the timestamps. Raw responses, POI entries and
     * the listener are kept.
     */
    public void clear() {

        if(parkandrides != null && !parkandrides.isEmpty()) {
            this.parkandrides.clear();
        }

        if(parks != null && !parks.isEmpty()) {
            parks.clear();
        }

        if(ridesharingparks != null && !ridesharingparks.isEmpty()) {
            ridesharingparks.clear();
        }

        this.lastUpdatePark = "";
        this.lastUpdateParkAndRide = "";
        this.lastUpdateRideSharingPark = "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the private Parcel constructor field for field; adding a field
        // means changing both at the same position.
        dest.writeTypedList(this.parks);
        dest.writeTypedList(this.parkandrides);
        dest.writeTypedList(this.ridesharingparks);
        dest.writeParcelable(this.rawParks, 0);
        dest.writeParcelable(this.rawParkAndRide, 0);
        dest.writeParcelable(this.rawRideSharingParks, 0);
        dest.writeString(this.lastUpdatePark);
        dest.writeString(this.lastUpdateParkAndRide);
        dest.writeString(this.lastUpdateRideSharingPark);
    }

    private ParkManager(Parcel in) {
        this.parks = in.createTypedArrayList(Park.CREATOR);
        this.parkandrides = in.createTypedArrayList(ParkAndRide.CREATOR);
        this.ridesharingparks = in.createTypedArrayList(RideSharingPark.CREATOR);
        this.rawParks = in.readParcelable(ParksResponse.class.getClassLoader());
        this.rawParkAndRide = in.readParcelable(ParkAndRidesResponse.class.getClassLoader());
        this.rawRideSharingParks = in.readParcelable(Park.class.getClassLoader());
        this.lastUpdatePark = in.readString();
        this.lastUpdateParkAndRide = in.readString();
        this.lastUpdateRideSharingPark = in.readString();
    }


    /**
     * Linear search by id that returns the first match, or null when none is found; a null idpark
     * never matches.
     */
    public ParkAndRide getParkAndRide(String idpark) {

        for(ParkAndRide p : parkandrides){
            if(p.getId().equals(idpark)){
                return p;
            }
        }

        return null;

    }
}
