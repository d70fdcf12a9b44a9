/*
 * Caches raw web-service response bodies in two SharedPreferences files, keyed by network id and
 * service name joined with a pipe, so network 7 and LINES give the key "7|LINES". NETWORK bodies
 * go to their own file and every other service goes to a shared one. getQueryResults makes that
 * choice for each read, write and removal. init must run first, because every access goes through
 * the stored application context. clearCacheIfNeeded compares two networks' load dates and, when
 * the new one is later, wipes that network's entries in both files; cleanData wipes the same
 * entries but keeps the NETWORK body.
 */
package com.is.android.data.local;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import com.is.android.domain.network.Network;
import com.is.android.tools.StringTools;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class CacheWebService {

    /**
     * Set of allowed service names, kept only in source, so lint checks it and at run time the
     * parameters are plain strings.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({NETWORK, PARKS, PARKANDRIDE, RSPARKS, AIRPORTS, STOPAREAS_PT_SCHEDULES,STOPAREAS_TER_SCHEDULES, LINES, BIKE})
    public @interface ServiceCache {}

    // Shared preferences file name
    private static final String QUERY_RESULTS                   = "query_results";
    /**
     * Separate file used only for NETWORK bodies.
     */
    private static final String QUERY_RESULTS_NETWORK           = "query_results_network";

    public static final String NETWORK                        = "NETWORK";
    public static final String PARKS                            = "PARKS";
    public static final String PARKANDRIDE                      = "PARKANDRIDE";
    public static final String RSPARKS                          = "RSPARKS";
    public static final String AIRPORTS                         = "AIRPORTS";
    public static final String STOPAREAS_PT_SCHEDULES           = "STOPAREAS_PT_SCHEDULES";
    public static final String STOPAREAS_TER_SCHEDULES          = "STOPAREAS_TER_SCHEDULES";
    public static final String LINES                            = "LINES";
    public static final String BIKE                            = "BIKE";


    /**
     * Application context set by init. It stays null until then, so any cache call made before
     * init throws NullPointerException.
     */
    private static Context context;

    public static void init(Context context) {
        // Keeping the application context rather than the caller's avoids holding an activity in
        // this static field.
        CacheWebService.context = context.getApplicationContext();
    }


    /**
     * Returns true when either load date is empty, or when the new date is strictly later; in that
     * second case the network's cached entries are removed first. Equal or earlier dates return
     * false and touch nothing. An unparseable date is logged and also returns false.
     */
    public static boolean clearCacheIfNeeded(Network previous, Network newNetwork) {
        try {
            if (StringTools.isEmpty(previous.getNetworkLoadDate()) || StringTools.isEmpty(newNetwork.getNetworkLoadDate())) return true;
            // Each date must start with this pattern, otherwise parse throws the ParseException
            // caught below.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            long oldDate = formatter.parse(previous.getNetworkLoadDate()).getTime();
            long newDate = formatter.parse(newNetwork.getNetworkLoadDate()).getTime();
            if (newDate > oldDate) {
                Timber.i("Cleaning cache");
                // Entries are removed under the new network's id, not the previous one's.
                CacheWebService.cleanResultsFromNetwork(newNetwork.getId());
                return true;
            }
        } catch (ParseException e) {
            Timber.w(e);
        }
        return false;
    }

    /**
     * Null, or any name other than NETWORK, selects the shared file. cleanResultsFromNetwork and
     * cleanData rely on this by passing null.
     */
    private static SharedPreferences getQueryResults (@ServiceCache String serviceCache){
        if (NETWORK.equals(serviceCache)){
            return context.getSharedPreferences(QUERY_RESULTS_NETWORK, Context.MODE_PRIVATE);
        } else {
            return context.getSharedPreferences(QUERY_RESULTS, Context.MODE_PRIVATE);
        }
    }

    public static void addQuery(int networkId, @ServiceCache String serviceCache, @Nullable String body) {
        // Null or empty bodies are skipped, so an existing entry for the key is kept rather than
        // cleared.
        if (body == null || body.isEmpty()) {
            Timber.w(serviceCache + "for networkId " + networkId + " not added");
            return;
        }

        SharedPreferences resultsPref = getQueryResults(serviceCache);
        SharedPreferences.Editor editor = resultsPref.edit();
        editor.putString(networkId + "|" + serviceCache, body);
        // apply writes to disk asynchronously, but the in-memory value is visible to
        // getQueryResult at once.
        editor.apply();
    }

    public static void removeQuery(int networkId, @ServiceCache String serviceCache) {
        SharedPreferences resultsPref = getQueryResults(serviceCache);
        SharedPreferences.Editor editor = resultsPref.edit();
        editor.remove(networkId + "|" + serviceCache);
        editor.apply();
    }


    @Nullable
    public static String getQueryResult(int networkId, @ServiceCache String serviceCache) {

        SharedPreferences queryResultPref = getQueryResults(serviceCache);
        // Returns null when nothing is stored under the key, for example "7|PARKS" before any
        // addQuery for network 7.
        return queryResultPref.getString(networkId + "|" + serviceCache, null);

    }

    /**
     * Both files are swept with the full name list; a name never stored in a file simply has no
     * key to remove there.
     */
    public static void cleanResultsFromNetwork(int networkId) {
        cleanResultsFromNetwork(networkId, getQueryResults(NETWORK));
        cleanResultsFromNetwork(networkId, getQueryResults(null));
    }

    private static void cleanResultsFromNetwork(int networkId, SharedPreferences sharedPreferences) {
        SharedPreferences.Editor prefEditor = sharedPreferences.edit();
        for (String cachedService : getAllServiceCache()) {
            prefEditor
                    .remove(networkId + "|" + cachedService)
                    .apply();
        }
    }

    /**
     * Works like cleanResultsFromNetwork, but the name list omits NETWORK, so the cached network
     * body survives.
     */
    public static void cleanData(int networkId) {
        cleanData(networkId,  getQueryResults(NETWORK));
        cleanData(networkId, getQueryResults(null));
    }

    private static void cleanData(int networkId, SharedPreferences sharedPreferences) {
        SharedPreferences.Editor dataEditor = sharedPreferences.edit();
        for (String cachedService : getAllServiceCacheData()) {
            dataEditor
                    .remove(networkId + "|" + cachedService)
                    .apply();
        }
    }

    private static List<String> getAllServiceCacheData() {
        List<String> cache = new ArrayList<>();
        cache.add(PARKS);
        cache.add(PARKANDRIDE);
        cache.add(RSPARKS);
        cache.add(AIRPORTS);
        cache.add(STOPAREAS_PT_SCHEDULES);
        cache.add(STOPAREAS_TER_SCHEDULES);
        cache.add(LINES);
        cache.add(BIKE);
        return cache;
    }

    private static List<String> getAllServiceCache() {
        List<String> cache = new ArrayList<>();
        cache.add(NETWORK);
        cache.add(PARKS);
        cache.add(PARKANDRIDE);
        cache.add(RSPARKS);
        cache.add(AIRPORTS);
        cache.add(STOPAREAS_PT_SCHEDULES);
        cache.add(STOPAREAS_TER_SCHEDULES);
        cache.add(LINES);
        cache.add(BIKE);
        return cache;
    }

}
