/*
 * Keeps one-time flags in the default shared preferences. One flag records whether the app has
 * already launched; isFirstLaunch reads it and clears it. Other flags are per-feature booleans,
 * keyed by feature name, that mark a feature as new.
 */
package com.is.android.views.tutorials;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.is.android.helper.SharedPreferencesHelper;

public class Features {
  public static final String CROWD01 = "CROWD01";
  public static final String CROWD02 = "CROWD02";
  public static final String CROWD03 = "CROWD03";

  /**
   * The constant's name differs from its stored key, which is "FIRSTLAUNCH".
   */
  private static final String FIRSTLAUNCHSINCEUPDATE = "FIRSTLAUNCH";

  private Features() {

  }

  /**
   * Returns true only on the first call ever, because an absent key defaults to true. It then
   * writes false before returning, so every later call returns false.
   */
  public static boolean isFirstLaunch(Context context) {
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    boolean firstLaunch = sharedPreferences.getBoolean(FIRSTLAUNCHSINCEUPDATE, true);
    SharedPreferencesHelper.setBooleanPreference(sharedPreferences, FIRSTLAUNCHSINCEUPDATE, false);
    return firstLaunch;
  }

  public static void setNewFeature(Context context, String featureName, boolean enable) {
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferencesHelper.setBooleanPreference(sharedPreferences, featureName, enable);
  }

  /**
   * A feature that was never set reads as false, meaning not new.
   */
  public static boolean isNewFeature(Context context, String featureName) {
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    return sharedPreferences.getBoolean(featureName, false);
  }

  /**
   * Marks all three CROWD features as new.
   */
  public static void enableAll(Context context) {
    setNewFeature(context, CROWD01, true);
    setNewFeature(context, CROWD02, true);
    setNewFeature(context, CROWD03, true);
  }
}
