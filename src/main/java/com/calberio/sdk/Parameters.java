/*
 * Stores the server base address and a passenger-mode flag in the app's default shared
 * preferences, reached through one cached static handle. getOrConfigureAddress compares the
 * address version saved by an earlier run with the version in the app resources, and resets the
 * address to the default when nothing is saved or the saved version is older. setAddress turns an
 * empty value or one of the keywords "prod", "dev" and "preprod" into the matching string
 * resource. It then makes sure the address ends with a slash, saves it and sends a local broadcast
 * so listeners learn that the server changed. The passenger flag is a plain boolean that defaults
 * to false.
 */
package com.calberio.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import timber.log.Timber;

public class Parameters {

    public static final String SERVER_CHANGED_EVENT_INTENT = "SERVER_CHANGED_EVENT_INTENT";
    public static final String SERVER_CHANGED_EVENT_MODE = "SERVER_CHANGED_EVENT_MODE";

    public static final int CHANGE_SERVER = 2;

    private static final String KEY_ADDRESS_IP = "KEY_ADDRESS_IP";
    private static final String KEY_ADDRESS_VERSION = "KEY_ADDRESS_VERSION";
    public static final String KEY_PASSENGER_MODE = "KEY_PASSENGER_MODE";

    /**
     * Filled from whichever context first reaches getSharedPreferences; later calls reuse it and
     * ignore their own context.
     */
    private static SharedPreferences preferences;

    private Parameters() {
        // no instance
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return preferences;
    }

    public static String getOrConfigureAddress(Context context) {
        String address = getSharedPreferences(context).getString(KEY_ADDRESS_IP, null);
        // Read before setAddressVersion below overwrites it, so the check on the next condition
        // compares the previous run's version with the current one.
        final int versionBuilding = getSharedPreferences(context).getInt(KEY_ADDRESS_VERSION, -1);
        final String defaultAddress = context.getString(R.string.server_address_default);
        // Stays -1 when the resource is missing, and then only a missing address or a missing
        // saved version forces a reset.
        int version = -1;

        try {
            version = context.getResources().getInteger(R.integer.KEY_ADDRESS_VERSION);
            setAddressVersion(context, version);
        } catch (Resources.NotFoundException e) {
            Timber.w(e, "Version number not found");
        }
        // Example: saved version 3 and resource version 4 give 3 < 4, so the saved address is
        // replaced by the default even though one exists.
        if (address == null || versionBuilding == -1 || versionBuilding < version) {
            address = configureAddress(context, defaultAddress);
        }
        return address;
    }

    private static String configureAddress(Context context, String address) {
        return Parameters.setAddress(context, address);
    }

    private static void setAddressVersion(Context context, int version) {
        getSharedPreferences(context).edit().putInt(KEY_ADDRESS_VERSION, version).apply();
    }

    public static String setAddress(Context context, String address) {
        // A null or empty address falls back to the production default, the same as "prod".
        if (TextUtils.isEmpty(address)) {
            address = context.getString(R.string.server_address_default);
        } else if (address.equals("prod")) {
            address = context.getString(R.string.server_address_default);
        } else if (address.equals("dev")) {
            address = context.getString(R.string.server_address_default_dev);
        } else if (address.equals("preprod")) {
            address = context.getString(R.string.server_address_default_preprod);
        }

        if (!address.endsWith("/")) {
            address += "/";
        }

        getSharedPreferences(context).edit().putString(KEY_ADDRESS_IP, address).apply();

        notifyAddressChange(context);

        return address;
    }

    public static String getAddress(Context context) {
        return getSharedPreferences(context).getString(KEY_ADDRESS_IP, null);
    }

    public static void setPassengerMode(Context context, boolean passengerMode) {
        Parameters.getSharedPreferences(context).edit().putBoolean(KEY_PASSENGER_MODE, passengerMode).apply();
    }

    public static boolean getPassengerMode(Context context) {
        return Parameters.getSharedPreferences(context).getBoolean(KEY_PASSENGER_MODE, false);
    }

    /**
     * The extra carries CHANGE_SERVER, so a receiver registered for SERVER_CHANGED_EVENT_INTENT
     * can tell what kind of change this is.
     */
    private static void notifyAddressChange(Context context) {
        Intent i = new Intent(Parameters.SERVER_CHANGED_EVENT_INTENT);
        i.putExtra(Parameters.SERVER_CHANGED_EVENT_MODE, Parameters.CHANGE_SERVER);
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }
}
