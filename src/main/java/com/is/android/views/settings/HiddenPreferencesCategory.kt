package com.`is`.android.views.settings

import android.content.Context
import android.preference.MultiSelectListPreference
import android.preference.Preference
import android.preference.PreferenceCategory
import android.util.AttributeSet
import com.`is`.android.Parameters

/**
 * Developer options, shown only in demo mode: server address, network change, tracking debug tags,
 * the home around-me switch, the FCM token, a test crash and closing the category.
 */
class HiddenPreferencesCategory @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : PreferenceCategory(context, attrs) {

    /**
     * These keys must match the keys of the entries in the preference XML. Each getter below
     * returns null when this category has no entry with its key.
     */
    companion object {
        const val PREF_KEY_CHANGE_SERVER_URL = "pref_change_server_url"
        const val PREF_KEY_CHANGE_NETWORK = "pref_change_network"
        const val PREF_KEY_DEBUG_TAG = "pref_debug_tag"
        const val PREF_KEY_HOME_AROUND_ME = "pref_home_around_me"
        const val PREF_KEY_FCM_TOKEN = "pref_fcm_token"
        const val PREF_KEY_CRASH_APP = "pref_crash_app"
        const val PREF_KEY_CLOSE_HIDDEN = "pref_close_hidden"
    }

    /**
     * The entry is looked up again on every access rather than cached.
     */
    val changeServerUrlPreferences: Preference? get() = findPreference(PREF_KEY_CHANGE_SERVER_URL)
    val changeNetworkPreferences: Preference? get() = findPreference(PREF_KEY_CHANGE_NETWORK)
    /**
     * This is also null when the entry exists but is not a MultiSelectListPreference.
     */
    val debugTagPreference: MultiSelectListPreference? get() = findPreference(PREF_KEY_DEBUG_TAG) as? MultiSelectListPreference
    val homeAroundMePreference: Preference? get() = findPreference(PREF_KEY_HOME_AROUND_ME)
    val fcmTokenPreference: Preference? get() = findPreference(PREF_KEY_FCM_TOKEN)
    val crashAppPreference: Preference? get() = findPreference(PREF_KEY_CRASH_APP)
    val closeHiddenCatPreference: Preference? get() = findPreference(PREF_KEY_CLOSE_HIDDEN)

    /**
     * Shows the server address in use under its entry.
     */
    fun configure() {
        // Nothing happens when the category has no server address entry.
        changeServerUrlPreferences?.summary = Parameters.getOrConfigureAddress(context)
    }
}
