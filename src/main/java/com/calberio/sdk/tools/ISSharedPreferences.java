package com.calberio.sdk.tools;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Utility class to handle Android SharedPreferences.
 */
@Singleton
public class ISSharedPreferences {

    public static final String PREFERENCES_NAME = "ISSharedPreferences";
    public static final String PREFERENCES_LOGGED_USER_KEY = "loggedUserKey";

    /**
     * Every write goes through edit(), so each put or remove is its own separate edit.
     */
    private SharedPreferences mSharedPreferences;

    @Inject
    public ISSharedPreferences(SharedPreferences preferences) {
        mSharedPreferences = preferences;
    }

    /**
     * Put an int preference.
     */
    public void putInt(String key, int value) {
        // apply() writes asynchronously; a read right after still sees the new value in memory.
        mSharedPreferences.edit().putInt(key, value).apply();
    }

    /**
     * Uses commit(), which blocks until the write reaches disk; the lint warning is suppressed on
     * purpose.
     */
    @SuppressLint("ApplySharedPref")
    public void putIntOnUI(String key, int value) {
        mSharedPreferences.edit().putInt(key, value).commit();
    }

    /**
     * Get the int preference corresponding with the given key.
     * Return 0 if not found
     *
     * @param key to retrieve the preference
     */
    public int getInt(String key) {
        // A stored 0 and a missing key look the same here; use contains() to tell them apart.
        return mSharedPreferences.getInt(key, 0);
    }

    /**
     * Get the int preference corresponding with the given key.
     * Return default value if not found
     *
     * @param key to retrieve the preference
     * @param defaultValue value if key is not found
     */
    public int getInt(String key, int defaultValue) {
        return mSharedPreferences.getInt(key, defaultValue);
    }

    /**
     * Get the String preference corresponding with the given key.
     * Return null if not found
     *
     * @param key to retrieve the preference
     */
    public String getString(String key) {
        return mSharedPreferences.getString(key, null);
    }

    /**
     * Put a String preference.
     */
    public void putString(String key, String value) {
        mSharedPreferences.edit().putString(key, value).apply();
    }

    /**
     * Get the boolean preference corresponding with the given key.
     * Return defaultValue if not found
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        return mSharedPreferences.getBoolean(key, defaultValue);
    }

    /**
     * Put a boolean preference.
     */
    public void putBoolean(String key, boolean value) {
        mSharedPreferences.edit().putBoolean(key, value).apply();
    }

    public boolean contains(String key) {
        return mSharedPreferences.contains(key);
    }

    /**
     * Flush the given key preference.
     */
    public void remove(String key) {
        mSharedPreferences.edit().remove(key).apply();
    }
}
