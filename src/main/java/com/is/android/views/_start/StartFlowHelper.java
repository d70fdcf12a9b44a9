/*
 * Static checks the start flow uses to pick its path. They read the Contents singleton, the
 * default shared preferences and the app_name string resource.
 */
package com.is.android.views._start;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.domain.network.SubNetwork;

import java.util.List;

public class StartFlowHelper {

    public static final String FIRST_LAUNCH_PREF = "is_first_launch";

    public static boolean shouldTryLoadingNetworkFromAssets() {
        return Contents.get().loadNetworkFromAssets();
    }

    /**
     * This call has a side effect. The first call on a fresh install returns true and stores
     * false, so every later call returns false. Calling it twice in one flow therefore loses the
     * true.
     */
    public static boolean isFirstLaunch() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ISApp.getAppContext());
        boolean firstLaunch = pref.getBoolean(FIRST_LAUNCH_PREF, true);
        if (firstLaunch) {
            pref.edit().putBoolean(FIRST_LAUNCH_PREF, false).apply();
        }
        return firstLaunch;
    }

    public static boolean hasCachedNetwork() {
        return (Contents.get().isNetworkAvailable());
    }

    public static boolean hasCachedSubNetworks() {
        List<SubNetwork> subNetworks = Contents.get().getSubNetworkList();
        return ((subNetworks != null) && (!subNetworks.isEmpty()));
    }

    public static boolean userLogged() {
        // Both conditions must hold: the user manager reports a login and a network is available.
        return Contents.get().getUserManager().userLogged() && Contents.get().isNetworkAvailable();
    }

    public static boolean appNameBoogi() {
        // The substring test on the app name is case-sensitive.
        return ISApp.getAppContext().getResources().getString(R.string.app_name).contains("Boogi");
    }

}
