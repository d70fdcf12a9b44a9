/*
 * Saves trip-planner preferences to the remote user service and mirrors them into local shared
 * preferences. The remote save runs in a global coroutine on the main dispatcher and reports
 * outcomes only through logs. The local save writes the keys TripPreferencesCategory reads,
 * turning excluded modes into the included list it stores.
 */
package com.`is`.android.views.settings

import android.content.SharedPreferences

import com.google.gson.Gson
import com.calberio.data.transport.Modes
import com.`is`.android.Contents
import com.`is`.android.domain.user.UpdateUserPreferences
import com.`is`.android.domain.user.UserPreferences
import com.`is`.android.tools.Tools

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import retrofit.ResponseCallback
import retrofit.RetrofitError
import retrofit.client.Response

import timber.log.Timber

object UserPreferencesRepository {

    fun saveUserTripPlanner(prefs: UserPreferences) {
        GlobalScope.launch(Dispatchers.Main) {
            val preferences = UpdateUserPreferences(prefs)
            Timber.d(Gson().toJson(preferences))
            Contents.get().userService.updatePreferences(preferences,
                object : ResponseCallback() {
                    override fun success(response: Response?) {
                        // A null response or status 200 counts as success; any other status is
                        // only logged.
                        if (response != null && response.status != 200) {
                            Timber.w("updatePreferences status : ${response.status}")
                        }
                    }

                    override fun failure(error: RetrofitError?) {
                        Timber.w(error)
                    }
                })
        }
    }

    fun localSaveUserTripPlanner(preferences: SharedPreferences, prefs: UserPreferences?) {
        preferences.edit().apply {
            prefs?.tripPlanner?.let { tp ->
                val modes: List<Modes> = Contents.get().network!!.tripSearchModes - tp.excludedModes
                putString(TripPreferencesCategory.PREF_KEY_TRANSPORT_MODES, Tools.serializeForStorage(modes))
                // Profiles are stored as ordinal strings, which the list preferences parse back
                // with toInt().
                putString(TripPreferencesCategory.PREF_KEY_WALK_SPEED, tp.walkProfile.ordinal.toString())
                putString(TripPreferencesCategory.PREF_KEY_BIKE_SPEED, tp.bikeProfile.ordinal.toString())
                putBoolean(TripPreferencesCategory.PREF_KEY_WHEELCHAIR, tp.wheelchairAccessible)
                putBoolean("pref_display_all_accessibilities", tp.showAccessibility)
            }
            // Runs even when prefs or its trip planner is null, in which case nothing changes.
            apply()
        }
    }
}
