/*
 * Static access point for app-wide settings, backed by the default SharedPreferences and by app
 * resources that supply build-time defaults. Most feature checks OR a stored preference flag with
 * a resource boolean, so a stored value can only switch a feature on. The stored network id and
 * server address together give the Firebase topic name. Both the network and address setters
 * unsubscribe the current topic before changing either value, then subscribe or reconfigure for
 * the new one. init reconciles the stored network id with the resource id and version at startup.
 */
package com.is.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.is.android.domain.network.NetworkIds;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import timber.log.Timber;

/**
 * This class holds all the params for the application.
 */
public class Parameters {
    /**
     * Holds the normalized server address written by setAddress when its preference flag is true;
     * clearAddress removes it, after which getOrConfigureAddress falls back to the default
     * address.
     */
    private static final String KEY_ADDRESS_IP = "KEY_ADDRESS_IP_CUSTOM";
    private static final String KEY_NETWORK = "KEY_NETWORK";
    private static final String KEY_NETWORK_VERSION = "KEY_NETWORK_VERSION";
    /**
     * Id that was current before the last setNetwork; resetNetwork switches back to it.
     */
    private static final String KEY_NETWORK_OLD = "KEY_NETWORK_OLD";

    private static final String KEY_TOKEN_GCM = "token_gcm";
    private static final String KEY_NAME_DIRECTORY = "network_plan_directory";
    private static final String KEY_QUICK_CREATE_ADVIEW = "quick_create_ad_view";
    private static final String KEY_RIDESHARING_MODE = "has_ridesharing_features";
    private static final String KEY_LOGIN_FEATURE = "has_login_feature";
    private static final String KEY_SOCIAL_LOGIN_FEATURE = "has_social_login_feature";

    private static final String KEY_DEMO_MODE = "is_in_demo_mode";
    private static final String KEY_USER_FAVORITES_FEATURE = "has_user_favorites_feature";

    /**
     * Filled by the first getSharedPreferences call and reused afterwards, whatever context later
     * callers pass.
     */
    private static SharedPreferences preferences;

    public static SharedPreferences getSharedPreferences(Context ctx) {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        }
        return preferences;
    }

    private Parameters() {

    }

    /**
     * Creates a "pdf" folder at the external storage root, then configures the network.
     * getDirectoryName is not a pure check here: when no directory name is stored, it saves the
     * resource default.
     */
    public static void init(Context context) {
        if (getDirectoryName(context) != null) {
            String path = Environment.getExternalStorageDirectory().toString();
            File file = new File(path, "pdf");
            if (!file.exists()) {
                file.mkdir();
            }
        }
        configureNetworkId(context);
    }

    /**
     * Reconfigures only when no id is stored, no version is stored, or the resource version is
     * higher. Example: stored version 3 and resource version 4 gives 3 < 4, so the resource
     * network id is applied. If the resource version is missing, newNetworkVersion stays -1 and
     * only the two missing-value cases can trigger.
     */
    private static void configureNetworkId(Context context) {
        int oldNetworkId = getSharedPreferences(context).getInt(KEY_NETWORK, -1);
        int networkId = context.getResources().getInteger(R.integer.KEY_NETWORK);
        int oldNetworkVersion = getSharedPreferences(context).getInt(KEY_NETWORK_VERSION, -1);

        int newNetworkVersion = -1;
        try {
            newNetworkVersion = context.getResources().getInteger(R.integer.KEY_NETWORK_VERSION);
            // Saved at once, so the next launch compares against this version; the check below
            // still uses the value read before this write.
            setNetworkVersion(context, newNetworkVersion);
        } catch (Resources.NotFoundException e) {
            Timber.d(e, "Version number not found");
        }

        if (oldNetworkId == -1 || oldNetworkVersion == -1 || oldNetworkVersion < newNetworkVersion) {
            configureFirebaseAndNetwork(context, networkId);
        }
    }

    /**
     * Returns the stored id, or the resource id when nothing has been stored yet.
     */
    public static int getNetwork(Context context) {
        return getSharedPreferences(context).getInt(KEY_NETWORK, context.getResources().getInteger(R.integer.KEY_NETWORK));
    }

    /**
     * Order matters: the unsubscribe uses the topic of the current network, which must happen
     * before setNetwork replaces the id. configureFirebase then runs with the new id in place.
     */
    public static void configureFirebaseAndNetwork(Context context, int networkId) {
        ISApp.Companion.firebaseUnSubscribeTopic();
        setNetwork(context, networkId);
        ISApp.Companion.configureFirebase();
    }

    private static void setNetwork(Context context, Integer networkId) {
        // Read through getNetwork, so the resource default is recorded as the old id even when no
        // id was ever stored.
        int oldNetworkId = getNetwork(context);
        getSharedPreferences(context).edit().putInt(KEY_NETWORK_OLD, oldNetworkId).apply();
        getSharedPreferences(context).edit().putInt(KEY_NETWORK, networkId).apply();
    }

    /**
     * With no stored old id, -1 becomes the network and getTopicName then returns null. The
     * current network is unsubscribed and recorded as old by configureFirebaseAndNetwork, so a
     * second reset toggles back to it.
     */
    public static void resetNetwork(Context context) {
        int oldNetworkId = getSharedPreferences(context).getInt(KEY_NETWORK_OLD, -1);
        configureFirebaseAndNetwork(context, oldNetworkId);
    }

    /**
     * The address is normalized but not persisted, because the preference flag is false. The
     * subscribe therefore still sees the stored address, or the default when none is stored.
     */
    private static String configureFirebaseAndAddress(Context context, String address) {
        ISApp.Companion.firebaseUnSubscribeTopic();
        String configuredAddress = setAddress(context, address, false);
        ISApp.Companion.firebaseSubscribeTopic();
        return configuredAddress;
    }

    /**
     * Builds the topic from the network id plus a suffix chosen by comparing the stored address
     * with three resource addresses; any other address gives "_local". Example: network 12 with
     * the default address gives "12_prod". The comparison is exact, and setAddress appends "/", so
     * a saved address matches only if the resource string also ends in "/". Returns null when the
     * network id is -1.
     */
    public static String getTopicName(Context context) {
        int networkId = getNetwork(context);
        String address = getServerAddressStored(context);
        if (address != null && networkId != -1) {
            String topicName;
            topicName = (address.equals(context.getString(R.string.server_address_default)) ? "_prod" :
                    (address.equals(context.getString(R.string.server_address_default_preprod)) ? "_preprod" :
                            (address.equals(context.getString(R.string.server_address_default_dev)) ? "_dev" : "_local")));
            return networkId + topicName;
        }
        return null;
    }

    private static String getServerAddressStored(Context context) {
        String defaultUrl = context.getString(R.string.server_address_default);
        return getSharedPreferences(context).getString(KEY_ADDRESS_IP, defaultUrl);
    }

    /**
     * A stored address is returned as is. Without one, the default is normalized and returned
     * without being saved, so each such call repeats the unsubscribe and subscribe.
     */
    public static String getOrConfigureAddress(Context context) {
        String addressUser = getSharedPreferences(context).getString(KEY_ADDRESS_IP, null);
        String addressDefault = context.getString(R.string.server_address_default);
        return addressUser == null ? configureFirebaseAndAddress(context, addressDefault) : addressUser;
    }

    public static Set<String> getDebugTag(Context context) {
        // Returns the stored set, or a new empty set when the key is absent.
        return getSharedPreferences(context).getStringSet("pref_debug_tag", new HashSet<String>());
    }

    private static void setNetworkVersion(Context context, int networkVersion) {
        getSharedPreferences(context).edit().putInt(KEY_NETWORK_VERSION, networkVersion).apply();
    }


    public static boolean isRidesharingMode(Context ctx) {
        // Stored flag OR resource flag. setRidesharingMode(false) cannot turn this off when the
        // resource is true.
        return getSharedPreferences(ctx).getBoolean(KEY_RIDESHARING_MODE, false) || ctx.getResources().getBoolean(R.bool.has_ridesharing_features);
    }

    public static boolean hasFavoriteJourneys() {
        return ISApp.getAppContext().getResources().getBoolean(R.bool.favorite_journeys);
    }

    public static boolean hasLoginFeature(Context ctx) {
        return getSharedPreferences(ctx).getBoolean(KEY_LOGIN_FEATURE, false) || ctx.getResources().getBoolean(R.bool.has_login_feature);
    }

    public static boolean hasUserFavoritesFeature(Context ctx) {
        // Needs the login feature as well as the favorites flag from either the preference or the
        // resource.
        return hasLoginFeature(ctx) && (getSharedPreferences(ctx).getBoolean(KEY_USER_FAVORITES_FEATURE, false) || ctx.getResources().getBoolean(R.bool.has_user_favorites_feature));
    }

    public static boolean hasSocialLoginFeature(Context ctx) {
        return getSharedPreferences(ctx).getBoolean(KEY_SOCIAL_LOGIN_FEATURE, false) || ctx.getResources().getBoolean(R.bool.has_social_login_feature);
    }

    public static boolean isPrivateTaxiMode(Context ctx) {
        return ctx.getResources().getBoolean(R.bool.has_private_taxi);
    }

    public static boolean isMultimodal() {
        return true;
    }

    public static void setRidesharingMode(Context ctx, boolean enabled) {
        getSharedPreferences(ctx).edit().putBoolean(KEY_RIDESHARING_MODE, enabled).apply();
    }

    public static boolean hasOnboarding() {
        return ISApp.getAppContext().getResources().getBoolean(R.bool.has_onboarding);
    }

    public static boolean hasTtsAccessibility() {
        return ISApp.getAppContext().getResources().getBoolean(R.bool.has_tts_accessibility);
    }

    public static boolean hasCrowdsourcingTutorial() {
        return ISApp.getAppContext().getResources().getBoolean(R.bool.has_crowdsourcing_tutorial);
    }

    public static boolean hasCrowdsourcingStopFeature() {
        return ISApp.getAppContext().getResources().getBoolean(R.bool.has_crowdsourcing_stop_feature);
    }

    public static String setAddress(Context context, String address, boolean preference) {
        if (address == null || address.equals("")) {
            address = context.getString(R.string.server_address_default);
        } else if (address.equals("prod")) {
            address = context.getString(R.string.server_address_default);
        } else if (address.equals("dev")) {
            address = context.getString(R.string.server_address_default_dev);
        } else if (address.equals("preprod")) {
            address = context.getString(R.string.server_address_default_preprod);
        }

        if (!address.endsWith("/")) {
            address = address + "/";
        }

        if (preference) {
            getSharedPreferences(context).edit().putString(KEY_ADDRESS_IP, address).apply();
        }
        return address;
    }

    public static void clearAddress(Context context) {
        getSharedPreferences(context).edit().remove(KEY_ADDRESS_IP).apply();
    }

    public static String getUserServerAddress(Context context) {
        return getOrConfigureAddress(context);
    }

    public static boolean quickCreateAdView(Context context) {
        return getSharedPreferences(context).getBoolean(KEY_QUICK_CREATE_ADVIEW, false);
    }

    public static boolean setQuickCreateAdView(Context context, boolean toPreference) {
        // Uses commit rather than apply, so the write happens synchronously and its success is
        // returned.
        return getSharedPreferences(context).edit().putBoolean(KEY_QUICK_CREATE_ADVIEW, toPreference).commit();
    }

    public static void clearParametersOnUserDelete(Context context) {
        getSharedPreferences(context).edit().putBoolean(KEY_QUICK_CREATE_ADVIEW, false).apply();
        // Putting a null string has the same effect as removing the key.
        getSharedPreferences(context).edit().putString(KEY_TOKEN_GCM, null).apply();
    }

    public static void setDirectoryName(Context context, String name) {
        getSharedPreferences(context).edit().putString(KEY_NAME_DIRECTORY, name).apply();
    }

    public static boolean isDemoMode(Context context) {
        return getSharedPreferences(context).getBoolean(KEY_DEMO_MODE, false);
    }

    public static void setDemoMode(Context context, boolean enabled) {
        getSharedPreferences(context).edit().putBoolean(KEY_DEMO_MODE, enabled).apply();
    }

    /**
     * ETA display has no flag of its own; it follows demo mode.
     */
    public static boolean isShowingETA(Context context) {
        return isDemoMode(context);
    }

    /**
     * On first use, stores the resource default so that later reads come from preferences.
     */
    public static String getDirectoryName(Context context) {
        String directory = getSharedPreferences(context).getString(KEY_NAME_DIRECTORY, null);

        if (directory == null) {
            directory = context.getString(R.string.network_plan_directory);
            setDirectoryName(context, directory);
        }

        return directory;
    }

    public static long getLocationThreshold() {
        // The integer resource is widened to long.
        return ISApp.getAppContext().getResources().getInteger(R.integer.location_threshold);
    }

    public static boolean hasToolbarLogo() {
        return ISApp.getAppContext().getResources().getBoolean(R.bool.has_toolbar_logo);
    }

    public static boolean hasBottomBar() {
        return ISApp.getAppContext().getResources().getBoolean(R.bool.has_bottom_bar);
    }

    public static boolean hasBurgerMenu() {
        return ISApp.getAppContext().getResources().getBoolean(R.bool.has_burger_menu);
    }

    public static boolean hasGuiding(final Context context) {
        // Enabled by the resource flag, or by the user's pref_guiding toggle, but the toggle
        // counts only while demo mode is on.
        return context.getResources().getBoolean(R.bool.has_guiding)
                || (getSharedPreferences(context).getBoolean("pref_guiding", false) && isDemoMode(context));
    }

    public static boolean hasBikeGuiding(final Context context) {
        return context.getResources().getBoolean(R.bool.has_bike_guiding);
    }

    public static boolean hasAlerting(Context context) {
        // Always false when NetworkIds.isStif() is true, whatever the resource default says.
        return !NetworkIds.isStif() && context.getResources().getBoolean(R.bool.has_alerting_by_default);
    }

    public static boolean hasElevatorsCrowdsourcing(Context context) {
        return getSharedPreferences(context).getBoolean("pref_elevators_crowdsourcing", false);
    }

    public static boolean hasNetworkPlans(Context context) {
        return context.getResources().getBoolean(R.bool.has_network_plan);
    }

    public static boolean hasSubNetworks(Context context) {
        return context.getResources().getBoolean(R.bool.has_subNetworks);
    }

    public static boolean hasNextDepartureRoadMap(Context context) {
        return context.getResources().getBoolean(R.bool.has_nextdeparture_roadmap);
    }
}
