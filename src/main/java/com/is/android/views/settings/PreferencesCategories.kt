/*
 * Removes the given preference from this group, doing nothing when it is null.
 */
package com.`is`.android.views.settings

import android.preference.Preference
import android.preference.PreferenceGroup

fun PreferenceGroup.safeRemovePreference(pref: Preference?) {
    pref?.let { this.removePreference(it) }
}
