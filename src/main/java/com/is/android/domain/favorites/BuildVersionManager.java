/*
 * Records the installed version code in default shared preferences on each onUpgrade call, keeping
 * the previous code whenever it increases. On the first recorded run it also clears legacy
 * favorite journeys when NetworkIds.isStif() is true.
 */
package com.is.android.domain.favorites;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;

import com.is.android.domain.favorites.journey.datasource.LegacyFavoriteJourneyManager;
import com.is.android.domain.network.NetworkIds;
import com.is.android.tools.Tools;

public class BuildVersionManager {

    /**
     * Process-wide single instance; the context given on the first getInstance call is kept and
     * later contexts are ignored.
     */
    private static BuildVersionManager instance = null;

    private Context context;

    private static final String SHARED_PREF_KEY_CURRENT_VERSION_CODE = "key_current_version_code";
    private static final String SHARED_PREF_KEY_OLD_VERSION_CODE = "key_old_version_code";

    private BuildVersionManager(Context context) {
        this.context = context;
    }

    public static BuildVersionManager getInstance(Context context) {
        if (instance == null) {
            instance = new BuildVersionManager(context);
        }
        return instance;
    }

    public void onUpgrade() {
        PackageInfo packageInfo = Tools.getVersion(context);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Check if the version has changed
        int currentVersionCode = prefs.getInt(SHARED_PREF_KEY_CURRENT_VERSION_CODE, -1);
        // -1 is the default read when nothing is stored, so any stored code takes this branch.
        // With 40 stored and 42 installed, old becomes 40 and current 42; with 42 stored, a same
        // or lower installed code changes nothing.
        if (currentVersionCode > -1) {
            /*
             * there is and old version
             */
            if (currentVersionCode < packageInfo.versionCode) {
                prefs.edit().putInt(SHARED_PREF_KEY_OLD_VERSION_CODE, currentVersionCode).apply();
                prefs.edit().putInt(SHARED_PREF_KEY_CURRENT_VERSION_CODE, packageInfo.versionCode).apply();
            }
        } else {
            /*
             * No version stored yet: store the current one
             */
            prefs.edit().putInt(SHARED_PREF_KEY_CURRENT_VERSION_CODE, packageInfo.versionCode).apply();

            /*
             * Remove favorite journeys
             */
            if (NetworkIds.isStif()) {
                // Runs only on a first run with no stored code, after the current code has been
                // written.
                removeFavoriteJourneys();
            }
        }
    }

    private void removeFavoriteJourneys() {
        LegacyFavoriteJourneyManager favoriteJourneyDao = LegacyFavoriteJourneyManager.getInstance();
        favoriteJourneyDao.removeAll();
    }
}
