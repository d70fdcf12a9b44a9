/*
 * Reads typed values from the app's default shared preferences through a Context that may be null.
 * Each getter returns defaultValue when the Context is null, and otherwise hands defaultValue to
 * the preference lookup for a missing key.
 */
package com.`is`.android.sharedextensions

import android.content.Context
import android.preference.PreferenceManager

fun Context?.getSharedStringSet(key: String, defaultValue: Set<String>? = emptySet()): Set<String>? {
    return this?.let {
        // The trailing elvis also turns a null stored or default set into defaultValue; a key
        // stored under another type makes the get call throw ClassCastException.
        PreferenceManager.getDefaultSharedPreferences(this)?.getStringSet(key, defaultValue) ?: defaultValue
    } ?: defaultValue
}

fun Context?.getSharedString(key: String, defaultValue: String? = null): String? {
    return this?.let {
        PreferenceManager.getDefaultSharedPreferences(this)?.getString(key, defaultValue) ?: defaultValue
    } ?: defaultValue
}

fun Context?.getSharedInt(key: String, defaultValue: Int = 0): Int {
    return this?.let {
        PreferenceManager.getDefaultSharedPreferences(this)?.getInt(key, defaultValue) ?: defaultValue
    } ?: defaultValue
}

fun Context?.getSharedBool(key: String, defaultValue: Boolean = false): Boolean {
    return this?.let {
        PreferenceManager.getDefaultSharedPreferences(this)?.getBoolean(key, defaultValue) ?: defaultValue
    } ?: defaultValue
}
