/*
 * Wraps SharedPreferences edits in null-guarded one-call setters and stores the OAuth access and
 * refresh tokens under the ACCESS_TOKEN and REFRESH_TOKEN keys of the default preferences.
 * saveUserResponse and saveToken write the same two keys, so each overwrites the other's tokens,
 * and userDisconnected removes both.
 */
package com.is.android.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.is.android.data.remote.response.OauthTokenResponse;
import com.is.android.data.remote.response.RegisterUserResponse;

import javax.annotation.Nullable;

public class SharedPreferencesHelper {

    /**
     * Each setter does nothing when sp or key is null. apply updates the in-memory values at once
     * and writes to disk in the background, so a read right afterwards already sees the new value.
     */
    public static void setStringPreference(SharedPreferences sp, String key, String value){
        if(sp == null || key == null) return;

        SharedPreferences.Editor editor = sp.edit();
        // Per SharedPreferences, a null value removes the key rather than storing null.
        editor.putString(key, value);
        editor.apply();
    }


    public static void setBooleanPreference(SharedPreferences sp, String key, boolean value){
        if(sp == null || key == null) return;

        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * The typed setters differ only in their put call; reading a key back with another type's
     * getter throws ClassCastException.
     */
    public static void setLongPreference(SharedPreferences sp, String key, long value){
        if(sp == null || key == null) return;

        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static void setIntPreference(SharedPreferences sp, String key, int value){
        if(sp == null || key == null) return;

        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void setFloatPreference(SharedPreferences sp, String key, float value){
        if(sp == null || key == null) return;

        SharedPreferences.Editor editor = sp.edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    public static void removePreference(SharedPreferences sp,String key){
        if(sp == null || key == null) return;

        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * Removes every key in sp, not only the keys written through this class.
     */
    public static void clearPreference(SharedPreferences sp){
        if(sp == null) return;

        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.apply();
    }


    /**
     * A null token in the response removes that key, since setStringPreference passes null through
     * to putString.
     */
    public static void saveUserResponse(Context context, RegisterUserResponse response) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferencesHelper.setStringPreference(sp, "ACCESS_TOKEN", response.getAccess_token());
        SharedPreferencesHelper.setStringPreference(sp, "REFRESH_TOKEN", response.getRefresh_token());

    }

    /**
     * Save token on sharedPreferences
     */
    public static void saveToken(Context context, OauthTokenResponse response) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferencesHelper.setStringPreference(sp, "ACCESS_TOKEN", response.getAccess_token());
        SharedPreferencesHelper.setStringPreference(sp, "REFRESH_TOKEN", response.getRefresh_token());
    }

    /**
     * Get refresh token, return null if no refresh token is found
     */
    @Nullable
    public static String getRefreshTokenOrNull(Context context) {
        // Reads the same default preferences that saveToken and saveUserResponse write.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("REFRESH_TOKEN", null);
    }

    /**
     * Delete access token and refresh token from shared_preferences
     */
    public static void userDisconnected(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferencesHelper.removePreference(sp, "ACCESS_TOKEN");
        SharedPreferencesHelper.removePreference(sp, "REFRESH_TOKEN");
    }
}
