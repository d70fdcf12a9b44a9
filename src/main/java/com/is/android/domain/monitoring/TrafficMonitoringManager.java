/*
 * Keeps a local list of traffic alert monitorings for one push-notification subscriber and keeps
 * it in step with a remote monitoring service. The subscriber code is loaded lazily from the
 * default shared preferences by checkInit, which most operations call first. Adding a subscriber
 * writes the returned code back to those preferences. Each remote call is asynchronous: on success
 * it first changes trafficMonitorings and only then notifies the caller's callback. A fetch
 * replaces the list, while add, update, remove and activate change it entry by entry, and the
 * getters read only this list. Several monitoring ids are sent to the service joined with ';'.
 */
package com.is.android.domain.monitoring;

import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.iid.FirebaseInstanceId;
import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.Parameters;
import com.is.android.domain.network.NetworkIds;
import com.is.android.domain.network.location.line.Line;
import com.is.android.infrastructure.services.FetchNetworkService;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;

import timber.log.Timber;

@Deprecated
public class TrafficMonitoringManager {

    /**
     * Preference key that keeps the subscriber code across launches;
     * loadSubscriberExtCodeFromCache reads it and saveSubscriberExtCodeInPrefs writes it.
     */
    private static final String TRAFFIC_MONITORING_NOTIF_SUBSCRIBER_EXT_CODE_PREF = "traffic_monitoring_notif_subscriber_ext_code_pref";

    /**
     * In-memory list of monitorings. A fetch appends them in the order the service returns them,
     * while adds and updates that find no matching id insert at index 0.
     */
    private List<TrafficMonitoring> trafficMonitorings = new ArrayList<>();
    /**
     * Code of this device's subscriber on the service; empty or null means not subscribed, and
     * checkInit fills it from preferences on demand.
     */
    private String subscriberExtCode;

    /*
        Core methods
     */
    public static boolean isTrafficMonitoringEnabled() {
        // All three checks must hold and are evaluated left to right with short-circuiting, so
        // getNetwork() is only called once a network is known to be available.
        return NetworkIds.isVianavigo() && Contents.get().isNetworkAvailable() && Contents.get().getNetwork().enableTrafficMonitoring();
    }

    public boolean hasSubscribed() {
        // checkInit runs first so a code saved in preferences by an earlier session counts as a
        // subscription.
        checkInit();
        return !TextUtils.isEmpty(subscriberExtCode);
    }


    /**
     * When fetchNetworkType is CHANGERSERVER, the subscriber is re-registered even if a code
     * already exists. If no Firebase token is available yet, nothing is sent.
     */
    public void fetchAllMonitoringsOrInitSubscriber(int fetchNetworkType) {
        // Add subscriber or fetch monitoring according to subscription status
        if (hasSubscribed() && fetchNetworkType != FetchNetworkService.CHANGERSERVER) {
            // Already subscribed and no server change, so only the monitoring list is refreshed.
            fetchAllMonitorings();
        } else {
            // An empty or null token skips registration entirely; a null callback means the
            // outcome only affects the stored code.
            String token = FirebaseInstanceId.getInstance().getToken();
            if (!TextUtils.isEmpty(token)) {
                addOrUpdateSubscriber(token, null);
            }
        }
    }

    public void addOrUpdateSubscriber(String firebaseToken, final MonitoringCallback<BaseMonitoringResponse> callback) {
        checkInit();

        // No stored code means the subscriber is created; otherwise the existing subscriber's
        // token is replaced.
        if (TextUtils.isEmpty(subscriberExtCode)) {
            addSubscriber(firebaseToken, callback);
        } else {
            updateSubscriber(firebaseToken, callback);
        }
    }


    /**
     * Registers a new subscriber for the token and keeps the returned code in both the field and
     * preferences, so later calls and launches reuse it.
     */
    private void addSubscriber(final String firebaseToken, final MonitoringCallback<BaseMonitoringResponse> callback) {
        AddSubscriberRequest addSubscriberRequest = new AddSubscriberRequest(firebaseToken);

        Contents.get().getMonitoringService().addSubscriber(Parameters.getNetwork(ISApp.getAppContext()), addSubscriberRequest,
                new MonitoringCallback<AddSubscriberResponse>() {
                    @Override
                    public void onFailure(MonitoringErrorException error) {
                        Timber.w(error);
                        if (callback != null) {
                            callback.onFailure(error);
                        }
                    }

                    @Override
                    public void onSuccess(AddSubscriberResponse model, Response response) {
                        // A null model leaves the previous code in place, yet success is still
                        // passed on to the caller.
                        if (model != null) {
                            subscriberExtCode = model.getSubscriberExtCode();
                            saveSubscriberExtCodeInPrefs();
                        }
                        if (callback != null) {
                            callback.onSuccess(model, response);
                        }
                    }
                });
    }

    public void updateSubscriber(final String firebaseToken, final MonitoringCallback<BaseMonitoringResponse> callback) {
        checkInit();
        // loadSubscriberExtCodeFromCache returns the field when it is set and otherwise reads
        // preferences.
        Contents.get().getMonitoringService().updateSubscriber(Parameters.getNetwork(ISApp.getAppContext()), loadSubscriberExtCodeFromCache(),
                firebaseToken, new MonitoringCallback<UpdateSubscriberResponse>() {
                    @Override
                    public void onFailure(MonitoringErrorException error) {
                        Timber.w(error);
                        if (callback != null) {
                            callback.onFailure(error);
                        }
                        // For these two messages the subscriber is created again through
                        // addSubscriber with the same callback. That callback has already received
                        // this failure, so it then also receives the outcome of the new
                        // registration.
                        if (error != null) {
                            String message = error.getMessage();
                            if (message.equals("ERROR_UPDATING_SUBSCRIBER") || message.equals("BAD_PARAMETER_FORMAT")) {
                                addSubscriber(firebaseToken, callback);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(UpdateSubscriberResponse model, Response response) {
                        if (callback != null) {
                            callback.onSuccess(model, response);
                        }

                    }
                });
    }


    /**
     * Replaces the code in memory and in preferences without contacting the service; every later
     * request is sent under this code.
     */
    public void forceNewSubscriberId(String oldSubscriptionCode) {
        this.subscriberExtCode = oldSubscriptionCode;
        saveSubscriberExtCodeInPrefs();
    }

    /**
     * Refresh with no caller callback; only the cache is affected.
     */
    public void fetchAllMonitorings() {
        fetchAllMonitorings(null);
    }

    public void fetchAllMonitorings(@Nullable final MonitoringCallback callback) {
        checkInit();
        Contents.get().getMonitoringService().allMonitorings(Parameters.getNetwork(ISApp.getAppContext()), subscriberExtCode,
                new MonitoringCallback<AllMonitoringsResponse>() {
                    @Override
                    public void onFailure(MonitoringErrorException error) {
                        if (callback != null) {
                            callback.onFailure(error);
                        }
                    }

                    @Override
                    public void onSuccess(AllMonitoringsResponse model, Response response) {
                        // The list is replaced before it is filled, so a successful response with
                        // no monitorings empties the cache, while a failure leaves the old list as
                        // it was.
                        trafficMonitorings = new ArrayList<>();

                        if (model != null && model.getMonitorings() != null && !model.getMonitorings().isEmpty()) {
                            for (TrafficMonitoring monitoring : model.getMonitorings()) {
                                addMonitoringInCache(monitoring);
                            }

                        }
                        if (callback != null) {
                            callback.onSuccess(model, response);
                        }
                    }
                });
    }


    /**
     * Chains two adds for the line: the afternoon default goes first with fromDefault true, and
     * only if it succeeds is the morning default added with fromDefault false. firstAddCallback
     * hears only about the first add. endRunnable runs once on each path, either after the second
     * add finishes (with either result) or right after the first add fails.
     */
    public void addDefaultMonitorings(final Line line, final MonitoringCallback<AddMonitoringResponse> firstAddCallback, final Runnable endRunnable) {
        final TrafficMonitoring monitoringAfternoon = new TrafficMonitoring(line);
        monitoringAfternoon.setDefaultValuesAfternoon();
        addMonitoring(monitoringAfternoon, true, new MonitoringCallback<AddMonitoringResponse>() {
            @Override
            public void onSuccess(AddMonitoringResponse model, Response response) {
                if (firstAddCallback != null) {
                    firstAddCallback.onSuccess(model, response);
                }

                final TrafficMonitoring monitoringMorning = new TrafficMonitoring(line);
                monitoringMorning.setDefaultValuesMorning();
                addMonitoring(monitoringMorning, false, new MonitoringCallback<AddMonitoringResponse>() {
                    @Override
                    public void onSuccess(AddMonitoringResponse model, Response response) {
                        if (endRunnable != null) endRunnable.run();
                    }

                    @Override
                    public void onFailure(MonitoringErrorException error) {
                        if (endRunnable != null) endRunnable.run();
                    }
                });
            }

            @Override
            public void onFailure(MonitoringErrorException error) {
                if (firstAddCallback != null) {
                    firstAddCallback.onFailure(error);
                }
                if (endRunnable != null) endRunnable.run();
            }
        });
    }

    public void addMonitoring(final TrafficMonitoring trafficMonitoring, boolean fromDefault, final MonitoringCallback<AddMonitoringResponse> callback) {
        checkInit();
        // Times are sent with ':' replaced by '|', e.g. "08:30" becomes "08|30".
        Contents.get().getMonitoringService().addMonitoring(Parameters.getNetwork(ISApp.getAppContext()), subscriberExtCode,
                trafficMonitoring.getLine().getId(), trafficMonitoring.getDays(),
                trafficMonitoring.getDailyStartTime().replace(":", "|"), trafficMonitoring.getDailyEndTime().replace(":", "|"), fromDefault,
                new MonitoringCallback<AddMonitoringResponse>() {

                    @Override
                    public void onSuccess(AddMonitoringResponse model, Response response) {
                        // The service-assigned id is set before caching, so
                        // updateOrAddMonitoringInCache compares using that id; an id not yet in
                        // the list inserts the monitoring at the front.
                        trafficMonitoring.setId(model.getMonitoringId());
                        updateOrAddMonitoringInCache(trafficMonitoring);
                        if (callback != null) {
                            callback.onSuccess(model, response);
                        }
                    }

                    @Override
                    public void onFailure(MonitoringErrorException error) {
                        if (callback != null) {
                            callback.onFailure(error);
                        }
                    }
                });
    }

    public void updateMonitoring(final TrafficMonitoring trafficMonitoring, final MonitoringCallback<BaseMonitoringResponse> callback) {
        checkInit();
        // Same time encoding as addMonitoring, plus the existing id so the service knows which
        // monitoring to change.
        Contents.get().getMonitoringService().updateMonitoring(Parameters.getNetwork(ISApp.getAppContext()), subscriberExtCode,
                trafficMonitoring.getLine().getId(), trafficMonitoring.getDays(),
                trafficMonitoring.getDailyStartTime().replace(":", "|"), trafficMonitoring.getDailyEndTime().replace(":", "|"),
                trafficMonitoring.getId(), new MonitoringCallback<BaseMonitoringResponse>() {

                    @Override
                    public void onSuccess(BaseMonitoringResponse model, Response response) {
                        // Replaces the cached entry that has the same id, or inserts at the front
                        // if none matches.
                        updateOrAddMonitoringInCache(trafficMonitoring);
                        if (callback != null) {
                            callback.onSuccess(model, response);
                        }
                    }

                    @Override
                    public void onFailure(MonitoringErrorException error) {
                        if (callback != null) {
                            callback.onFailure(error);
                        }
                    }
                });
    }

    public void removeMonitoring(final TrafficMonitoring monitoring, final MonitoringCallback<BaseMonitoringResponse> callback) {
        // Single-id form of the overload below.
        removeMonitoring(monitoring.getId(), callback);
    }

    /**
     * monitoringIds may be one id or several joined by ';', as getMonitoringsIdsForLineId builds
     * them.
     */
    public void removeMonitoring(final String monitoringIds, final MonitoringCallback<BaseMonitoringResponse> callback) {
        checkInit();
        Contents.get().getMonitoringService().deleteMonitoring(Parameters.getNetwork(ISApp.getAppContext()), subscriberExtCode,
                monitoringIds, new MonitoringCallback<BaseMonitoringResponse>() {

                    @Override
                    public void onSuccess(BaseMonitoringResponse model, Response response) {
                        // After success each piece is removed from the cache separately, e.g.
                        // "12;15" removes ids 12 and 15; ids that are not cached are skipped.
                        for (String monitoringId : monitoringIds.split(";")) {
                            removeMonitoringInCache(monitoringId);
                        }

                        if (callback != null) {
                            callback.onSuccess(model, response);
                        }
                    }

                    @Override
                    public void onFailure(MonitoringErrorException error) {
                        if (callback != null) {
                            callback.onFailure(error);
                        }
                    }
                });
    }


    public boolean isLineSubscribedForAlerting(String lineId) {
        // True when at least one cached monitoring belongs to the line, because the id string is
        // null when none do.
        return !TextUtils.isEmpty(getMonitoringsIdsForLineId(lineId));
    }

    public void manageAllMonitoring(final boolean activate, final MonitoringCallback<BaseMonitoringResponse> callback) {
        // Passes the cache itself, so every known monitoring is switched on or off in a single
        // request.
        manageMonitoring(trafficMonitorings, activate, callback);
    }

    public void manageMonitoring(final List<TrafficMonitoring> daysTrafficMonitorings, final boolean activate, final MonitoringCallback<BaseMonitoringResponse> callback) {
        checkInit();
        // Builds "a;b;c" from the ids in list order; an empty list sends an empty string.
        StringBuilder monitoringIdsBuilder = new StringBuilder();
        for (TrafficMonitoring monitoring : daysTrafficMonitorings) {
            if (monitoringIdsBuilder.length() > 0) monitoringIdsBuilder.append(";");
            monitoringIdsBuilder.append(monitoring.getId());
        }
        Contents.get().getMonitoringService().manageMonitoring(Parameters.getNetwork(ISApp.getAppContext()), subscriberExtCode,
                monitoringIdsBuilder.toString(), (activate ? 1 : 0),
                new MonitoringCallback<BaseMonitoringResponse>() {

                    @Override
                    public void onSuccess(BaseMonitoringResponse model, Response response) {
                        // Cache changes only after the service confirms. Each object gets the new
                        // state and is written back by id, which replaces it in place when it is
                        // already cached.
                        for (TrafficMonitoring monitoring : daysTrafficMonitorings) {
                            monitoring.setActive(activate);
                            updateOrAddMonitoringInCache(monitoring);
                        }

                        if (callback != null) {
                            callback.onSuccess(model, response);
                        }
                    }

                    @Override
                    public void onFailure(MonitoringErrorException error) {
                        if (callback != null) {
                            callback.onFailure(error);
                        }
                    }
                });
    }


    private void addMonitoringInCache(TrafficMonitoring trafficMonitoring) {
        checkInit();
        // Plain append with no duplicate check; only the fetch path uses it, right after the list
        // is reset.
        trafficMonitorings.add(trafficMonitoring);
    }

    private boolean removeMonitoringInCache(String idMonitoring) {
        checkInit();
        // Removes only the first entry with this id. Returning right after remove stops the
        // for-each before it steps over the changed list.
        for (TrafficMonitoring monitoring : trafficMonitorings) {
            if (monitoring.getId().equals(idMonitoring)) {
                trafficMonitorings.remove(monitoring);
                return true;
            }
        }
        return false;
    }

    private boolean updateOrAddMonitoringInCache(TrafficMonitoring trafficMonitoring) {
        checkInit();
        boolean replacement = false;
        // Ends as the index of the first entry whose id matches, when one exists.
        int position = 0;

        for (TrafficMonitoring monitoring : trafficMonitorings) {
            // TextUtils.equals matches when both ids are null or when the ids are equal.
            if (TextUtils.equals(monitoring.getId(), trafficMonitoring.getId())) {
                replacement = true;
                break;
            }
            position++;
        }

        if (replacement) {
            // Same id: the new object takes the old one's place in the list.
            trafficMonitorings.set(position, trafficMonitoring);
        } else {
            // Unknown id: the new object goes at the front of the list.
            trafficMonitorings.add(0, trafficMonitoring);
        }

        return replacement;
    }


    /*
        Getters
     */

    /**
     * @return list of lines with distinct ids
     */
    public List<Line> getTrafficMonitoringsLines() {
        // Keeps the first Line object seen for each line id, in cache order, so the result has no
        // repeated ids.
        List<Line> monitoringsLines = new ArrayList<>();
        for (TrafficMonitoring trafficMonitoring : trafficMonitorings) {
            Line line = trafficMonitoring.getLine();

            boolean alreadyExist = false;
            for (Line monitoringsLine : monitoringsLines) {
                if (monitoringsLine.getId().equals(line.getId())) {
                    alreadyExist = true;
                    break;
                }
            }

            if (!alreadyExist) {
                monitoringsLines.add(line);
            }
        }
        return monitoringsLines;
    }

    public List<String> getTrafficMonitoringsLinesIds() {
        // Same de-duplication as getTrafficMonitoringsLines, but it collects only the id strings.
        List<String> monitoringsLinesIds = new ArrayList<>();
        for (TrafficMonitoring trafficMonitoring : trafficMonitorings) {
            Line line = trafficMonitoring.getLine();

            boolean alreadyExist = false;
            for (String monitoringsLine : monitoringsLinesIds) {
                if (monitoringsLine.equals(line.getId())) {
                    alreadyExist = true;
                    break;
                }
            }

            if (!alreadyExist) {
                monitoringsLinesIds.add(line.getId());
            }
        }
        return monitoringsLinesIds;
    }


    /**
     * @return all the alerts added for the lineId
     */
    @NonNull
    public List<TrafficMonitoring> getMonitoringsForLineId(String lineId) {
        // Filters by line id and keeps cache order; the result is empty rather than null when
        // nothing matches.
        List<TrafficMonitoring> list = new ArrayList<>();
        for (TrafficMonitoring monitoring : trafficMonitorings) {
            if (monitoring.getLine().getId().equals(lineId)) {
                list.add(monitoring);
            }
        }
        return list;
    }

    /**
     * @return ids of all the alerts for the lineId separated by ';', or null if there are none
     */
    public String getMonitoringsIdsForLineId(String lineId) {
        List<TrafficMonitoring> monitorings = getMonitoringsForLineId(lineId);
        // Returning null rather than an empty string is what isLineSubscribedForAlerting tests
        // through TextUtils.isEmpty.
        if (monitorings.isEmpty()) {
            return null;
        }

        StringBuilder idsBuilder = new StringBuilder();
        for (TrafficMonitoring monitoring : monitorings) {
            if (idsBuilder.length() > 0) idsBuilder.append(";");
            idsBuilder.append(monitoring.getId());
        }
        return idsBuilder.toString();
    }

    public boolean hasMonitoringActive() {
        // True as soon as any cached monitoring is active; an empty cache gives false.
        for (TrafficMonitoring trafficMonitoring : trafficMonitorings) {
            if (trafficMonitoring.isActive()) {
                return true;
            }
        }
        return false;
    }

    /*
        Lifecycle
     */

    private void checkInit() {
        // Recreates the list if it is null, and reloads the code from preferences each time it is
        // still empty, so a code saved in an earlier session is picked up before the first
        // request.
        if (trafficMonitorings == null) {
            trafficMonitorings = new ArrayList<>();
        }
        if (TextUtils.isEmpty(subscriberExtCode)) {
            subscriberExtCode = loadSubscriberExtCodeFromCache();
        }
    }

    public String getSubscriberExtCode() {
        checkInit();
        return subscriberExtCode;
    }

    private String loadSubscriberExtCodeFromCache() {
        // Preferences are read only while the field is empty, and the value read is kept in the
        // field so later calls skip the read.
        if (TextUtils.isEmpty(subscriberExtCode)) {
            String sharedPrefExtCode = PreferenceManager.getDefaultSharedPreferences(ISApp.getAppContext()).getString(TRAFFIC_MONITORING_NOTIF_SUBSCRIBER_EXT_CODE_PREF, null);
            subscriberExtCode = sharedPrefExtCode;
            Timber.d("Retrieving subscriberExtCode from sharedPref: %s", subscriberExtCode);
        }
        return subscriberExtCode;
    }

    private void saveSubscriberExtCodeInPrefs() {
        // apply() writes asynchronously; the in-memory field already holds the value, so this
        // class does not wait for the write.
        PreferenceManager.getDefaultSharedPreferences(ISApp.getAppContext()).edit().putString(TRAFFIC_MONITORING_NOTIF_SUBSCRIBER_EXT_CODE_PREF, subscriberExtCode).apply();
    }

}
