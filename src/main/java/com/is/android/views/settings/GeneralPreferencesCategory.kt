/*
 * Sets up the general settings category. The scholar switch is kept, and forwards changes to
 * scholarPreferenceChange, only when the current network reports scholar mode active; otherwise it
 * is removed. The network choice entry is kept with a click callback only for one package name;
 * otherwise it is removed. Call configure() after the children are attached, since the lookups are
 * lazy and cached.
 */
package com.`is`.android.views.settings

import android.content.Context
import android.preference.Preference
import android.preference.PreferenceCategory
import android.util.AttributeSet
import com.`is`.android.Contents

class GeneralPreferencesCategory @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : PreferenceCategory(context, attrs) {

    companion object {
        const val CATEGORY_PREF_KEY_GENERAL = "pref_general"
        const val PREF_KEY_SCHOOL = "pref_school_lines"
        const val PREF_KEY_NETWORK_BOOGI_CHOICE = "pref_network_boogi_choice"
    }

    private val activeScholarPref: CustomSwitchPreference? by lazy {
        findPreference(PREF_KEY_SCHOOL) as? CustomSwitchPreference
    }
    private val boogiNetworkPref: Preference? by lazy {
        findPreference(PREF_KEY_NETWORK_BOOGI_CHOICE)
    }
    /**
     * Both callbacks are read at event time, so they can be set after configure().
     */
    var scholarPreferenceChange: () -> Unit = {}
    var boogiNetworkClick: () -> Unit = {}


    fun configure() {

        // A null network makes this false, so the switch is removed.
        if (Contents.get().network?.scholarActive() == true) {
            activeScholarPref?.setOnPreferenceChangeListener(object : Preference.OnPreferenceChangeListener {
                override fun onPreferenceChange(preference: Preference?, newValue: Any?): Boolean {
                    scholarPreferenceChange()
                    return true
                }
            })
        } else {
            safeRemovePreference(activeScholarPref)
        }

        if (context.packageName == "com.is.android.boogibordeaux") {
            boogiNetworkPref?.setOnPreferenceClickListener(object : Preference.OnPreferenceClickListener {
                override fun onPreferenceClick(preference: Preference?): Boolean {
                    boogiNetworkClick()
                    // Returning false reports the click as unhandled, so the preference's default
                    // click handling can still run.
                    return false
                }
            })
        } else {
            safeRemovePreference(boogiNetworkPref)
        }
    }
}
