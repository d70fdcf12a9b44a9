package com.is.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.core.type.TypeReference;
import com.google.android.gms.maps.model.LatLng;
import com.is.android.components.mapper.JsonMapper;
import com.is.android.data.local.CacheWebService;
import com.is.android.data.local.InstantDatabaseHelper;
import com.is.android.data.remote.InstantService;
import com.is.android.data.remote.MonitoringService;
import com.is.android.data.remote.OauthService;
import com.is.android.data.remote.UserService;
import com.is.android.data.remote.customconverter.JacksonConverter;
import com.is.android.domain.JourneysReponse;
import com.is.android.domain.NetworkResponse;
import com.is.android.domain.disruptions.LinesDisruptionManager;
import com.is.android.domain.favorites.place.datasource.LegacyFavoritePlaceManager;
import com.is.android.domain.favorites.schedules.datasource.LegacyFavoriteSchedulesManager;
import com.is.android.domain.monitoring.TrafficMonitoringManager;
import com.is.android.domain.network.Network;
import com.is.android.domain.network.NetworkIds;
import com.is.android.domain.network.SubNetwork;
import com.is.android.domain.network.location.BikePark;
import com.is.android.domain.network.location.Place;
import com.is.android.domain.network.location.airport.AirportManager;
import com.is.android.domain.network.location.bikesharingstation.BikeSharingStationManager;
import com.is.android.domain.network.location.carsharingstation.CarSharingStationManager;
import com.is.android.domain.network.location.line.LineManager;
import com.is.android.domain.network.location.parks.ParkManager;
import com.is.android.domain.network.location.stop.StopAreaManager;
import com.is.android.domain.poi.POI;
import com.is.android.domain.poi.POIManager;
import com.is.android.domain.poi.recent.RecentQueriesManager;
import com.is.android.domain.trip.TripParameter;
import com.is.android.domain.trip.lastsearch.LastTripSearchManager;
import com.is.android.domain.trip.results.step.PrivateBikeStep;
import com.is.android.domain.user.datasource.UserManager;
import com.is.android.koin.AppNetworkManager;
import com.is.android.tools.Tools;
import com.is.android.views.roadmapv2.timeline.view.steps.stand.TimelineStandInterface;
import com.squareup.okhttp.OkHttpClient;

import org.koin.java.KoinJavaComponent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import timber.log.Timber;

/**
 * Service locator of the app: the Retrofit 1 services, the managers, and the state shared between
 * screens (network, trip parameters, role, location). The managers also registered in Koin's
 * appModule are taken from Koin so both ways of reaching them share one instance.
 */
public class Contents {

    /**
     * Saved across launches as the passenger-mode flag: PASSENGER is true, DRIVER is false.
     */
    public enum UserRole {
        DRIVER, PASSENGER
    }

    /**
     * Bundled copy of a GetNetwork.json response, used when the network cannot be fetched.
     */
    private static final String NETWORK_ASSET = "network.json";
    /**
     * The network id is appended to this key, so each network keeps its own choice. For example,
     * network 12 uses "sub_networks_selected12".
     */
    private static final String PREF_SUB_NETWORKS = "sub_networks_selected";
    /**
     * Used for both the connect and the read timeout of every service client.
     */
    private static final long TIMEOUT_SECONDS = 30;

    /**
     * Each init() replaces it. Code still holding an older instance keeps that instance's state.
     */
    private static Contents instance;

    private final Context context;

    // Retrofit 1 services, built lazily on the server address of Parameters.getOrConfigureAddress
    private InstantService instantService;
    private InstantService instantServicev2;
    private InstantService instantServicev3;
    private UserService userService;
    private MonitoringService monitoringService;
    private OauthService oauthService;
    private String servicesAddress;

    private InstantDatabaseHelper database;

    public final AppNetworkManager appNetworkManager;
    public final POIManager poiManager = new POIManager();
    private final UserManager userManager;
    private final LineManager lineManager;
    private final LastTripSearchManager lastTripSearchManager;
    private final RecentQueriesManager recentQueriesManager;
    private final LinesDisruptionManager linesDisruptionManager;
    private final LegacyFavoriteSchedulesManager legacyFavoriteSchedulesManager;
    private final ParkManager parkManager = new ParkManager();
    private final AirportManager airportManager = new AirportManager();
    private final BikeSharingStationManager bikeSharingStationManager = new BikeSharingStationManager();
    private final CarSharingStationManager carSharingStationManager = new CarSharingStationManager();
    private final StopAreaManager stopAreaManager = new StopAreaManager();
    private final TrafficMonitoringManager trafficMonitoringManager = new TrafficMonitoringManager();
    private LegacyFavoritePlaceManager legacyFavoritePlaceManager;

    private TripParameter tripParameters;
    // Last results per journey type, valid for lastTripParameter only
    private final Map<Integer, JourneysReponse> lastTrips = new HashMap<>();
    private TripParameter lastTripParameter;
    private JourneysReponse rideSharingJourneySelected;

    private UserRole role;
    private Location location;
    private List<SubNetwork> subNetworkList;

    // Items handed from one screen to the next
    private TimelineStandInterface stand;
    private BikePark bikePark;
    private PrivateBikeStep privateBikeStep;

    private Contents(Context context) {
        // The application context keeps this long-lived singleton from holding on to an activity
        // or service.
        this.context = context.getApplicationContext();
        // These managers are the same instances Koin injects elsewhere. Koin must already be
        // started, or these lookups throw.
        appNetworkManager = KoinJavaComponent.get(AppNetworkManager.class);
        userManager = KoinJavaComponent.get(UserManager.class);
        lineManager = KoinJavaComponent.get(LineManager.class);
        lastTripSearchManager = KoinJavaComponent.get(LastTripSearchManager.class);
        recentQueriesManager = KoinJavaComponent.get(RecentQueriesManager.class);
        linesDisruptionManager = KoinJavaComponent.get(LinesDisruptionManager.class);
        legacyFavoriteSchedulesManager = KoinJavaComponent.get(LegacyFavoriteSchedulesManager.class);
        // The role starts from the stored passenger mode: false gives DRIVER.
        role = com.calberio.sdk.Parameters.getPassengerMode(this.context) ? UserRole.PASSENGER : UserRole.DRIVER;
    }

    /**
     * Creates a fresh instance, dropping every cached state of the previous one (Koin singletons
     * are kept). Koin must be started before.
     */
    public static void init(Context context) {
        // Parameters is set up first, because this class reads the network id and the server
        // address through it.
        Parameters.init(context);
        instance = new Contents(context);
    }

    public static Contents get() {
        // Falls back to the application context when init() has not been called yet.
        if (instance == null) {
            init(ISApp.getAppContext());
        }
        return instance;
    }

    // region services

    private synchronized void checkServicesAddress() {
        // Read on every service getter, so a server changed in the settings applies on the next
        // call.
        String address = Parameters.getOrConfigureAddress(context);
        if (!address.equals(servicesAddress)) {
            // The server was changed in the settings: every service is rebuilt on the new address.
            servicesAddress = address;
            instantService = null;
            instantServicev2 = null;
            instantServicev3 = null;
            userService = null;
            monitoringService = null;
            oauthService = null;
        }
    }

    /**
     * The endpoint is appended to the address with no separator: address A with "InstantCore/v1"
     * gives "AInstantCore/v1". The address therefore has to end with a slash.
     */
    private RestAdapter buildRestAdapter(String endpoint, @Nullable RequestInterceptor interceptor) {
        OkHttpClient okHttpClient = new OkHttpClient();
        // Each service gets its own client, which waits at most 30 seconds to connect and 30
        // seconds to read.
        okHttpClient.setConnectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint(servicesAddress + endpoint)
                .setClient(new OkClient(okHttpClient))
                .setConverter(new JacksonConverter())
                .setLog(message -> Timber.tag("Retrofit").d(message))
                .setLogLevel(RestAdapter.LogLevel.BASIC);
        if (interceptor != null) {
            builder.setRequestInterceptor(interceptor);
        }
        return builder.build();
    }

    /**
     * The core services are keyed by the network: calls such as the synchronous getNetwork() carry
     * no network id of their own. They also carry the user's authorisation, which the user's own
     * calls (notifications inbox, account deletion) are answered by.
     */
    private RequestInterceptor networkKeyInterceptor() {
        return request -> {
            // The network id is read on every request, so a network switch applies without
            // rebuilding the service.
            request.addQueryParam("key", String.valueOf(Parameters.getNetwork(context)));
            // The same request then also gets the user's Authorization header.
            userInterceptor().intercept(request);
        };
    }

    /**
     * The user service is authorised by the logged-in user's token, else by the OAuth token.
     */
    private RequestInterceptor userInterceptor() {
        return request -> {
            if (userManager.userLogged()) {
                String tokenType = userManager.getUser().getTokenType();
                // A "bearer" token type is sent as "Bearer" only when NetworkIds.isStif() holds.
                // Otherwise the type is sent as the server gave it.
                request.addHeader("Authorization", ("bearer".equals(tokenType) && NetworkIds.isStif() ? "Bearer" : tokenType)
                        + " " + userManager.getUser().getAccessToken());
            } else if (userManager.getOauthToken() != null) {
                // The OAuth token is the whole header value; no type is put in front of it.
                request.addHeader("Authorization", userManager.getOauthToken());
            }
        };
    }

    /**
     * Synchronized together with checkServicesAddress, so a service is never built while the
     * address is being replaced.
     */
    public synchronized InstantService getInstantService() {
        checkServicesAddress();
        if (instantService == null) {
            instantService = buildRestAdapter("InstantCore/v1", networkKeyInterceptor()).create(InstantService.class);
        }
        return instantService;
    }

    public synchronized InstantService getInstantServicev2() {
        checkServicesAddress();
        if (instantServicev2 == null) {
            instantServicev2 = buildRestAdapter("InstantCore/v2", networkKeyInterceptor()).create(InstantService.class);
        }
        return instantServicev2;
    }

    public synchronized InstantService getInstantServicev3() {
        checkServicesAddress();
        if (instantServicev3 == null) {
            instantServicev3 = buildRestAdapter("InstantCore/v3", networkKeyInterceptor()).create(InstantService.class);
        }
        return instantServicev3;
    }

    public synchronized UserService getUserService() {
        checkServicesAddress();
        if (userService == null) {
            userService = buildRestAdapter("InstantUser/v1", userInterceptor()).create(UserService.class);
        }
        return userService;
    }

    public synchronized MonitoringService getMonitoringService() {
        checkServicesAddress();
        if (monitoringService == null) {
            // Shares the v3 path with getInstantServicev3, but has its own adapter and interface.
            monitoringService = buildRestAdapter("InstantCore/v3", networkKeyInterceptor()).create(MonitoringService.class);
        }
        return monitoringService;
    }

    public synchronized OauthService getOauthService() {
        checkServicesAddress();
        if (oauthService == null) {
            // No interceptor: these calls carry neither the network key nor the user's
            // authorisation, and the path has no version.
            oauthService = buildRestAdapter("InstantUser", null).create(OauthService.class);
        }
        return oauthService;
    }

    // endregion

    // region network

    /**
     * The network in use; when none is set yet, the one cached for Parameters.getNetwork is loaded.
     * Null when there is none.
     */
    public Network getNetwork() {
        // The cache is read only while no network is set.
        if (!appNetworkManager.isInitialized()) {
            Network cached = loadCachedNetwork();
            if (cached != null) {
                appNetworkManager.setNetwork(cached);
            }
        }
        // Checked again because the cache may have been missing, unreadable or for another id.
        return appNetworkManager.isInitialized() ? appNetworkManager.getNetwork() : null;
    }

    @Nullable
    private Network loadCachedNetwork() {
        try {
            String json = CacheWebService.getQueryResult(Parameters.getNetwork(context), CacheWebService.NETWORK);
            if (json != null) {
                Network network = JsonMapper.INSTANCE.mapper().readValue(json, Network.class);
                // The entry is looked up by the id in use, and the parsed id is checked as well,
                // so a network with another id is never set from it.
                if (network.getId() == Parameters.getNetwork(context)) {
                    return network;
                }
            }
        } catch (IOException | RuntimeException e) {
            // A cache that cannot be read counts as no cache (the network is fetched again)
            Timber.w(e, "Cached network not readable");
        }
        return null;
    }

    /**
     * When the same network comes back with a newer load date, its cached lines, parks... are
     * dropped so they are fetched again.
     */
    public void setNetwork(Network network) {
        // Only a replacement of the same network id can clear caches. A network with another id is
        // set without touching them.
        if (appNetworkManager.isInitialized() && appNetworkManager.getNetwork().getId() == network.getId()) {
            CacheWebService.clearCacheIfNeeded(appNetworkManager.getNetwork(), network);
        }
        appNetworkManager.setNetwork(network);
    }

    /**
     * True when a network is loaded (or cached) for the network id in use.
     */
    public boolean isNetworkAvailable() {
        return getNetwork() != null;
    }

    public AppNetworkManager getAppNetworkManager() {
        return appNetworkManager;
    }

    /**
     * Loads the network from the bundled asset (a GetNetwork.json response) and caches it like a
     * fetched one. False when the asset is missing, unreadable or holds no network.
     */
    public boolean loadNetworkFromAssets() {
        // try-with-resources closes the asset stream on every path, including the early false
        // return.
        try (InputStream inputStream = context.getAssets().open(NETWORK_ASSET)) {
            NetworkResponse response = JsonMapper.INSTANCE.mapper().readValue(inputStream, NetworkResponse.class);
            if (response.getNetworks() == null || response.getNetworks().isEmpty()) {
                return false;
            }
            // Only the first network of the response is used; any others are ignored.
            Network network = response.getNetworks().get(0);
            setNetwork(network);
            // Cached under its own id, so loadCachedNetwork finds it while that id is in use.
            CacheWebService.addQuery(network.getId(), CacheWebService.NETWORK, JsonMapper.INSTANCE.mapper().writeValueAsString(network));
            return true;
        } catch (IOException | RuntimeException e) {
            Timber.w(e, "No network in assets");
            return false;
        }
    }

    public List<SubNetwork> getSubNetworkList() {
        // Read from preferences once, then served from memory until set again. Stays null when
        // nothing is stored or the stored value cannot be read.
        if (subNetworkList == null) {
            String json = getPreferences().getString(PREF_SUB_NETWORKS + Parameters.getNetwork(context), null);
            if (json != null) {
                try {
                    subNetworkList = JsonMapper.INSTANCE.mapper().readValue(json, new TypeReference<List<SubNetwork>>() {
                    });
                } catch (IOException e) {
                    Timber.w(e, "Stored sub networks not readable");
                }
            }
        }
        return subNetworkList;
    }

    /**
     * The choice is kept for the network in use, across launches.
     */
    public void setSubNetworkList(List<SubNetwork> subNetworkList) {
        // A copy, so later changes to the caller's list do not alter the kept choice.
        this.subNetworkList = new ArrayList<>(subNetworkList);
        try {
            // apply() writes in the background; the copy in memory is already up to date.
            getPreferences().edit().putString(PREF_SUB_NETWORKS + Parameters.getNetwork(context),
                    JsonMapper.INSTANCE.mapper().writeValueAsString(this.subNetworkList)).apply();
        } catch (IOException e) {
            Timber.w(e, "Sub networks not stored");
        }
    }

    /**
     * The chosen sub networks as the web services take them: ids separated by commas; null (the
     * parameter is left out) when none is chosen.
     */
    public String getSubNetworkListForWS() {
        List<SubNetwork> subNetworks = getSubNetworkList();
        if (subNetworks == null || subNetworks.isEmpty()) {
            return null;
        }
        List<String> ids = new ArrayList<>();
        for (SubNetwork subNetwork : subNetworks) {
            ids.add(String.valueOf(subNetwork.getId()));
        }
        // For example, sub networks with ids 3 and 7 give "3,7".
        return TextUtils.join(",", ids);
    }

    /**
     * The network colour, darkened, for headers drawn over it.
     */
    public int darkColor() {
        float[] hsv = new float[3];
        // Falls back to the app's primary colour when no network is loaded.
        Color.colorToHSV(getNetwork() != null ? getNetwork().getFirstColor() : Tools.color(R.color.networkPrimaryColor), hsv);
        // Only the brightness is lowered, by a fifth; hue and saturation are kept. A value of 0.5
        // becomes 0.4.
        hsv[2] *= 0.8f;
        return Color.HSVToColor(hsv);
    }

    private SharedPreferences getPreferences() {
        return Parameters.getSharedPreferences(context);
    }

    // endregion

    // region database

    /**
     * Opens the app database and loads what is read from it at start: the logged-in user, the
     * last trip searches and the recent queries.
     */
    public void initDatabase() {
        // Each call replaces the helper. The managers then load what they keep from the stored
        // data.
        database = new InstantDatabaseHelper(context);
        userManager.getUserFromDatabase();
        lastTripSearchManager.fetchTripSearches(context);
        recentQueriesManager.majRecentQueries(context);
    }

    public InstantDatabaseHelper getDatabase() {
        return database;
    }

    // endregion

    // region managers

    public UserManager getUserManager() {
        return userManager;
    }

    public boolean isUserLoggedIn() {
        return userManager.userLogged();
    }

    public LineManager getLineManager() {
        return lineManager;
    }

    public ParkManager getParkManager() {
        return parkManager;
    }

    public AirportManager getAirportManager() {
        return airportManager;
    }

    public BikeSharingStationManager getBikeSharingStationManager() {
        return bikeSharingStationManager;
    }

    public CarSharingStationManager getCarSharingStationManager() {
        return carSharingStationManager;
    }

    public StopAreaManager getStopAreaManager() {
        return stopAreaManager;
    }

    public LinesDisruptionManager getLinesDisruptionManager() {
        return linesDisruptionManager;
    }

    public TrafficMonitoringManager getTrafficMonitoringManager() {
        return trafficMonitoringManager;
    }

    public RecentQueriesManager getRecentQueriesManager() {
        return recentQueriesManager;
    }

    public LastTripSearchManager getLastTripSearchManager() {
        return lastTripSearchManager;
    }

    public synchronized LegacyFavoritePlaceManager getLegacyFavoritePlaceManager() {
        // Created on first use: it opens its own database.
        if (legacyFavoritePlaceManager == null) {
            legacyFavoritePlaceManager = new LegacyFavoritePlaceManager();
        }
        return legacyFavoritePlaceManager;
    }

    /**
     * The places the user keeps (last trip searches and recent queries), without duplicates, for
     * the server to tell which ones changed.
     */
    public List<Place> getPlacesSaved(Context context) {
        // Insertion order is kept, so last trip searches come before recent queries. A place seen
        // twice keeps its first position but takes the later value.
        Map<String, Place> places = new LinkedHashMap<>();
        List<POI> pois = new ArrayList<>(lastTripSearchManager.getAllPoi());
        pois.addAll(recentQueriesManager.getRecentQueries());
        for (POI poi : pois) {
            Place place = poi.getData();
            // Places without an id and the "my position" entry are left out.
            if (place != null && place.getId() != null && poi.getMode() != POI.POIMode.MY_POSITION) {
                // Type and id are joined with a bar, so equal ids of different types stay apart.
                places.put(place.getType() + "|" + place.getId(), place);
            }
        }
        return new ArrayList<>(places.values());
    }

    /**
     * Applies the server's changes of saved places to every store that holds them.
     */
    public void majPlacesSaved(Context context, List<Place> places) {
        lastTripSearchManager.majPlaces(context, places);
        recentQueriesManager.majPlaces(context, places);
        legacyFavoriteSchedulesManager.majNextDeparturesFavorite(places);
    }

    /**
     * Moves the bus favourite next departures from stop areas to stop points.
     */
    public void majBusFavoriteNextDeparture() {
        legacyFavoriteSchedulesManager.updateBusFavorites();
    }

    // endregion

    // region trip

    public TripParameter getTripParameters() {
        return tripParameters;
    }

    public void setTripParameters(TripParameter tripParameters) {
        this.tripParameters = tripParameters;
    }

    /**
     * Drops the trip and the results computed for it.
     */
    public void clearTripParameters() {
        tripParameters = null;
        lastTrips.clear();
        lastTripParameter = null;
        rideSharingJourneySelected = null;
    }

    public boolean hasTrip() {
        return tripParameters != null;
    }

    /**
     * Keeps the results of one journey type; results of another trip are dropped first.
     */
    public void saveLastTrip(int journeyType, TripParameter tripParameter, JourneysReponse journeysReponse) {
        // Compared by identity: a new TripParameter instance, even an equal one, drops the kept
        // results. getLastTrip compares with equals.
        if (lastTripParameter != tripParameter) {
            lastTrips.clear();
            lastTripParameter = tripParameter;
        }
        lastTrips.put(journeyType, journeysReponse);
    }

    /**
     * The results saved for this journey type and this trip, or null.
     */
    public JourneysReponse getLastTrip(int journeyType, TripParameter tripParameter) {
        // A null on either side gives no results.
        if (lastTripParameter == null || tripParameter == null || !lastTripParameter.equals(tripParameter)) {
            return null;
        }
        return lastTrips.get(journeyType);
    }

    public JourneysReponse getRideSharingJourneySelected() {
        return rideSharingJourneySelected;
    }

    public void setRideSharingJourneySelected(JourneysReponse rideSharingJourneySelected) {
        this.rideSharingJourneySelected = rideSharingJourneySelected;
    }

    // endregion

    // region role

    public UserRole getRole() {
        return role;
    }

    /**
     * The role is kept across launches.
     */
    public void setRole(UserRole role) {
        this.role = role;
        // Written through as the passenger-mode flag, which the constructor reads back on the next
        // launch.
        com.calberio.sdk.Parameters.setPassengerMode(context, role == UserRole.PASSENGER);
    }

    public boolean isDriver() {
        return role == UserRole.DRIVER;
    }

    public boolean isPassenger() {
        return role == UserRole.PASSENGER;
    }

    // endregion

    // region location

    public Location getLocation() {
        return location;
    }

    public void setLocation(@Nullable Location location) {
        // A null position is ignored, so the last known position stays.
        if (location != null) {
            this.location = location;
        }
    }

    /**
     * The user's position as a place ("my position"), or null when no position is known.
     */
    public Place getCurrentPlace() {
        if (location == null) {
            return null;
        }
        Place place = new Place(location);
        // The name comes from resources, so it follows the app language.
        place.setName(context.getString(R.string.my_position));
        return place;
    }

    /**
     * Whether the position is a real fix (not the network's default position) inside the network.
     */
    public boolean isValidPosition() {
        // A position whose provider is "DEFAULT" never counts as valid, even inside the bounds.
        return location != null && !"DEFAULT".equals(location.getProvider()) && inBounds();
    }

    /**
     * Whether the known position lies inside the network's bounds.
     */
    public boolean inBounds() {
        Network network = getNetwork();
        // False when the position, the network or its bounds is unknown.
        return location != null && network != null && network.getBounds() != null
                && network.getBounds().getLatLonBounds() != null
                && network.isInBounds(new LatLng(location.getLatitude(), location.getLongitude()));
    }

    /**
     * Whether the known position is younger than threshold milliseconds.
     */
    public boolean isLocationNewer(long threshold) {
        // The bound is inclusive: with threshold 60000, a fix exactly one minute old still counts.
        // A fix with a time in the future gives a negative age and counts too.
        return location != null && System.currentTimeMillis() - location.getTime() <= threshold;
    }

    // endregion

    // region items passed between screens

    public TimelineStandInterface getStand() {
        return stand;
    }

    /**
     * Only the last item set is kept. The next screen reads whatever the previous one set, and
     * nothing clears it.
     */
    public void setStand(TimelineStandInterface stand) {
        this.stand = stand;
    }

    public BikePark getBikePark() {
        return bikePark;
    }

    public void setBikePark(BikePark bikePark) {
        this.bikePark = bikePark;
    }

    public PrivateBikeStep getPrivateBikeStep() {
        return privateBikeStep;
    }

    public void setPrivateBikeStep(PrivateBikeStep privateBikeStep) {
        this.privateBikeStep = privateBikeStep;
    }

    // endregion
}
