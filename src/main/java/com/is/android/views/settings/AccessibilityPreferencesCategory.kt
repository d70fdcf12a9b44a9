/*
 * Groups the accessibility and text-to-speech settings, looking up each child preference by key on
 * first use and handing clicks on the TTS options and install entries to caller-supplied
 * callbacks. configure() attaches the listeners and keeps the on-launch around-me switch enabled
 * only while the around-me switch is on. removeTtsPreferences() drops every TTS entry when
 * Parameters.hasTtsAccessibility() is false. The lookups are lazy and cache their first result,
 * null included, so call these methods only after the child preferences are attached.
 */
package com.`is`.android.views.settings

import android.content.Context
import android.preference.Preference
import android.preference.PreferenceCategory
import android.util.AttributeSet
import com.`is`.android.Parameters

class AccessibilityPreferencesCategory @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : PreferenceCategory(context, attrs) {

    companion object {
        const val PREF_KEY_DISPLAY_ACCESSIBILITIES = "pref_display_all_accessibilities"
        const val PREF_KEY_DISPLAY_SCHEDULES_DISABLED_PEOPLE = "pref_display_for_disabled_schedules"
        const val PREF_KEY_DISPLAY_AROUNDME_DISABLED_PEOPLE = "pref_display_for_disabled_aroundme"
        const val PREF_KEY_DISPLAY_AROUNDME_DISABLED_PEOPLE_ON_LAUNCH = "pref_display_for_disabled_aroundme_onlaunch"
        const val PREF_KEY_TTS_OPTIONS = "pref_tts_settings"
        const val PREF_KEY_TTS_INSTALL = "pref_install_tts"
    }

    /**
     * The safe cast yields null if the key is missing or the preference has another type, which is
     * why every later use is null-safe.
     */
    private val prefAccessibilities: CustomSwitchPreference? by lazy {
        findPreference(PREF_KEY_DISPLAY_ACCESSIBILITIES) as? CustomSwitchPreference
    }
    private val prefTtsSchedules: CustomSwitchPreference? by lazy {
        findPreference(PREF_KEY_DISPLAY_SCHEDULES_DISABLED_PEOPLE) as? CustomSwitchPreference
    }
    private val prefTtsAroundMe: CustomSwitchPreference? by lazy {
        findPreference(PREF_KEY_DISPLAY_AROUNDME_DISABLED_PEOPLE) as? CustomSwitchPreference
    }
    private val prefTtsAroundMeOnLaunch: CustomSwitchPreference? by lazy {
        findPreference(PREF_KEY_DISPLAY_AROUNDME_DISABLED_PEOPLE_ON_LAUNCH) as? CustomSwitchPreference
    }
    private val prefTTSOptions: Preference? by lazy {
        findPreference(PREF_KEY_TTS_OPTIONS)
    }
    private val prefTTSInstall: Preference? by lazy {
        findPreference(PREF_KEY_TTS_INSTALL)
    }
    /**
     * The listeners read these properties when an event fires, so they can be assigned before or
     * after configure().
     */
    var onTTSOptionsClick: () -> Unit = {}
    var onTTSInstallClick: () -> Unit = {}

    /**
     * Defaults to true when nothing is stored. The first value read is cached, so later changes,
     * including those from forceprefAccessibilities, are not reflected here.
     */
    val accessibilities: Boolean by lazy {
        sharedPreferences.getBoolean(PREF_KEY_DISPLAY_ACCESSIBILITIES, true)
    }

    fun configure() {
        prefTTSOptions?.setOnPreferenceClickListener(object : Preference.OnPreferenceClickListener {
            override fun onPreferenceClick(preference: Preference?): Boolean {
                onTTSOptionsClick()
                // Returning true marks the click as handled.
                return true
            }
        })
        prefTTSInstall?.setOnPreferenceClickListener(object : Preference.OnPreferenceClickListener {
            override fun onPreferenceClick(preference: Preference?): Boolean {
                onTTSInstallClick()
                return true
            }
        })

        prefTtsAroundMe?.setOnPreferenceChangeListener(object : Preference.OnPreferenceChangeListener {
            override fun onPreferenceChange(preference: Preference?, newValue: Any?): Boolean {
                // newValue is the switch's new checked state. Turning around-me off disables the
                // on-launch switch, and returning true lets the change be saved.
                prefTtsAroundMeOnLaunch?.isEnabled = newValue as Boolean
                return true
            }
        })
        // The change listener fires only on changes, so the initial state is synced here. If
        // around-me is absent, the comparison gives false and the on-launch switch is disabled.
        prefTtsAroundMeOnLaunch?.isEnabled = prefTtsAroundMe?.isChecked == true
    }

    fun removeTtsPreferences() {
        if (!Parameters.hasTtsAccessibility()) {
            safeRemovePreference(prefTtsSchedules)
            safeRemovePreference(prefTtsAroundMe)
            safeRemovePreference(prefTtsAroundMeOnLaunch)
            safeRemovePreference(prefTTSOptions)
            safeRemovePreference(prefTTSInstall)
        }
    }

    /**
     * Sets the switch directly, without calling its change listener.
     */
    fun forceprefAccessibilities(state: Boolean) {
        prefAccessibilities?.isChecked = state
    }
}
