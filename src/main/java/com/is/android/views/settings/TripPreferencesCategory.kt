/*
 * Groups the trip-planning settings and exposes their stored values. A child preference is
 * admitted only when the current network's itinerary options, or every ItineraryOption when the
 * network gives none, map to its key, and its display order follows that list. Values are read
 * from shared preferences under the companion keys, which UserPreferencesRepository also writes.
 */
package com.`is`.android.views.settings

import android.content.Context
import android.preference.ListPreference
import android.preference.Preference
import android.preference.PreferenceCategory
import android.util.AttributeSet

import com.calberio.data.transport.Modes
import com.`is`.android.Contents
import com.`is`.android.domain.network.ItineraryOption
import com.`is`.android.domain.user.Profile
import com.`is`.android.tools.Tools

class TripPreferencesCategory @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : PreferenceCategory(context, attrs) {

    companion object {
        const val CATEGORY_PREF_KEY_TRIP = "pref_trip"

        const val PREF_KEY_TRANSPORT_MODES = "pref_transport_modes"
        const val PREF_KEY_WALK_SPEED = "pref_walk_speed"
        const val PREF_KEY_BIKE_SPEED = "pref_bike_speed"
        const val PREF_KEY_WHEELCHAIR = "pref_wheelchair"
        const val PREF_KEY_AVOID_TOLLS = "pref_avoid_tolls"
        const val PREF_KEY_CRITERION = "pref_criterion"
    }

    /**
     * Looked up by key on first use and null if the child is absent or not a ListPreference, which
     * can happen because onPrepareAddPreference may reject it.
     */
    private val walkSpeedListPref: ListPreference? by lazy { findPreference(PREF_KEY_WALK_SPEED) as? ListPreference }

    private val bikeSpeedListPref: ListPreference? by lazy { findPreference(PREF_KEY_BIKE_SPEED) as? ListPreference }

    private val wheelchairPref: Preference? by lazy { findPreference(PREF_KEY_WHEELCHAIR) }

    private val avoidTollsPref: Preference? by lazy { findPreference(PREF_KEY_AVOID_TOLLS) }

    private val transportModePref: Preference? by lazy { findPreference(PREF_KEY_TRANSPORT_MODES) }

    private val criterionPref: ListPreference? by lazy { findPreference(PREF_KEY_CRITERION) as? ListPreference }

    /**
     * Parsed once from the list value; later edits to the list are not seen after first access.
     */
    val walkSpeed: Profile by lazy { Profile.fromValue(walkSpeedListPref?.value?.toInt()) }

    val bikeSpeed: Profile by lazy { Profile.fromValue(bikeSpeedListPref?.value?.toInt()) }

    /*
     * If accessibility can be considered within the plan trip
     */
    val wheelchair: Boolean by lazy { sharedPreferences.getBoolean(PREF_KEY_WHEELCHAIR, false) }

    val transportModes: List<Modes>
        get() = Tools.deserializeForStorage(sharedPreferences.getString(PREF_KEY_TRANSPORT_MODES, null))

    val excludedTransportModes: List<Modes>
        get() {
            val defaultModes = Tools.deserializeForStorage(sharedPreferences.getString(PREF_KEY_TRANSPORT_MODES, null))
            // Everything the network can search minus the stored modes: with network modes A, B, C
            // and stored A, the result is B, C. Throws if no network is loaded.
            return Contents.get().network!!.tripSearchModes - defaultModes
        }

    /**
     * Called for each child being added; returning false keeps it out of the category.
     */
    override fun onPrepareAddPreference(preference: Preference): Boolean {
        val options: List<ItineraryOption> = Contents.get().network?.layouts?.getEnumItineraryOptions() ?: ItineraryOption.values().toList()
        // The first option mapped to this preference's key sets its order to that option's index,
        // so with options WALKSPEED, MODE the walk speed item gets order 0 and transport modes
        // order 1.
        options.forEachIndexed { index, itineraryOption ->
            if (when (itineraryOption) {
                        ItineraryOption.MODE -> preference.key == PREF_KEY_TRANSPORT_MODES
                        ItineraryOption.BIKELEVEL -> preference.key == PREF_KEY_BIKE_SPEED
                        ItineraryOption.WALKSPEED -> preference.key == PREF_KEY_WALK_SPEED
                        ItineraryOption.AVOIDTOLLS -> preference.key == PREF_KEY_AVOID_TOLLS
                        ItineraryOption.ACCESSIBILITY -> preference.key == PREF_KEY_WHEELCHAIR
                        ItineraryOption.CRITERION -> preference.key == PREF_KEY_CRITERION
                        else -> false
                    }) {
                preference.order = index
                return true
            }
        }
        // Reached when no option maps to the key, so the preference is left out.
        return false
    }
}
